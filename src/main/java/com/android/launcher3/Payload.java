package com.android.launcher3;

/** A payload handed to a receiver. */
public interface Payload {
    /** The base of the payload classes. */
    abstract class Base implements Payload {
    }
}
