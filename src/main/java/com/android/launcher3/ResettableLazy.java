package com.android.launcher3;

/** A value produced on first use and kept until reset. */
public class ResettableLazy<T> {
    private final Producer<T> producer;
    private T value;
    /**
     * Kept apart from value so that a null result still counts as produced and the producer is not
     * asked again.
     */
    private boolean initialized;

    public ResettableLazy(Producer<T> producer) {
        this.producer = producer;
    }

    public synchronized T getValue() {
        if (!initialized) {
            value = producer.produce();
            initialized = true;
        }
        return value;
    }

    /**
     * The next getValue calls the producer again.
     */
    public synchronized void reset() {
        initialized = false;
        value = null;
    }
}
