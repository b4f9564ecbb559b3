/*
 * Mutable holder of two values of one type, compared and hashed by content.
 */
package com.android.launcher3;

/**
 * Container for two objects.
 */
public class Pair<T> {
  public T first;
  public T second;

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }

    Pair<?> p = (Pair<?>) o;
    // A field matches when both are the same reference, including both null, or when they are
    // equal by equals.
    return (p.first == this.first || (p.first != null && p.first.equals(this.first))) &&
      (p.second == this.second || (p.second != null && p.second.equals(this.second)));
  }

  @Override
  public int hashCode() {
    // Because the two field hashes are XORed, a swapped pair gets the same hash, and a pair with
    // two equal fields hashes to 0.
    return (this.first == null ? 0 : this.first.hashCode()) ^
            (this.second == null ? 0 : this.second.hashCode());
  }

  @Override
  public String toString() {
    return "Pair{" + this.first + " " + this.second + "}";
  }
}
