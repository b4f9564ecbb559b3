/*
 * A growable list of primitive ints that also works as a List of boxed Integers: the Object-typed
 * methods unbox values on the way in and box them on the way out. Values occupy the first size
 * slots of the elements array, which may be longer. When an insert finds the array full, it is
 * replaced by a larger one sized by ArrayGrowth.newCapacity. Each mutating method first calls
 * ensureMutable, and EMPTY is a shared zero-length instance flagged as not mutable.
 */
package com.android.launcher3;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;

public final class IntArrayList extends AbstractMutableList implements MutableIntList, GrowableList, RandomAccess {
    public static final IntArrayList EMPTY;
    /**
     * Backing storage; only indexes below size hold list values, and the rest is spare capacity.
     */
    public int[] elements;
    public int size;

    /**
     * Adopts the given array without copying it; size must not exceed its length.
     */
    public IntArrayList(int[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    static {
        IntArrayList list = new IntArrayList(new int[0], 0);
        // The shared empty instance is flagged as not mutable, which ensureMutable checks before
        // each change.
        list.isMutable = false;
        EMPTY = list;
    }

    public IntArrayList() {
        // Ten spare slots and no elements.
        this(new int[10], 0);
    }

    @Override
    public int size() {
        return this.size;
    }

    public int getInt(int i) {
        ensureIndexInRange(i);
        return this.elements[i];
    }

    /**
     * The new array has exactly newCapacity slots, padded with zeros, so a value below size would
     * drop elements. For example, size 3 and newCapacity 8 give a list of size 3 over an 8-slot
     * array.
     */
    public MutableIntList mutableCopy(int newCapacity) {
        if (newCapacity < this.size) {
            throw new IllegalArgumentException();
        }
        int[] copy = Arrays.copyOf(this.elements, newCapacity);
        return new IntArrayList(copy, this.size);
    }

    @Override
    public CopyableList copyWithCapacity(int newCapacity) {
        return mutableCopy(newCapacity);
    }

    public String makeIndexErrorMessage(int i) {
        int currentSize = this.size;
        return "Index:" + i + ", Size:" + currentSize;
    }

    public void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(makeIndexErrorMessage(i));
        }
    }

    @Override
    public void add(int i, Object obj) {
        int intValue = ((Integer) obj).intValue();
        ensureMutable();
        // Unlike ensureIndexInRange, this accepts i equal to size, which appends.
        if (i < 0 || i > this.size) {
            throw new IndexOutOfBoundsException(makeIndexErrorMessage(i));
        }
        int[] array = this.elements;
        int length = array.length;
        int count = this.size;
        // With spare room, the tail from i is shifted one slot right in place; inserting 9 at
        // index 1 of [1,2,3] with capacity 4 moves 2 and 3 to slots 2 and 3, then writes 9.
        if (count < length) {
            System.arraycopy(array, i, array, i + 1, count - i);
        } else {
            // When the array is full, the head and tail are copied into a larger array with slot i
            // left free, so growing and shifting happen in one pass.
            int[] grown = new int[ArrayGrowth.newCapacity(count, 3, 2, 1)];
            System.arraycopy(array, 0, grown, 0, i);
            System.arraycopy(this.elements, i, grown, i + 1, this.size - i);
            this.elements = grown;
        }
        this.elements[i] = intValue;
        this.size++;
        this.modCount++;
    }

    @Override
    public boolean add(Object obj) {
        addInt((Integer) obj);
        return true;
    }

    @Override
    public boolean addAll(Collection elements) {
        ensureMutable();
        Preconditions.checkNotNull(elements);
        if (!(elements instanceof IntArrayList)) {
            return super.addAll(elements);
        }
        IntArrayList other = (IntArrayList) elements;
        int size = other.size;
        if (size == 0) {
            return false;
        }
        int currentSize = this.size;
        // Stops the int sum from overflowing before it is used as the new size.
        if (Integer.MAX_VALUE - currentSize < size) {
            throw new OutOfMemoryError();
        }
        int newSize = currentSize + size;
        int[] array = this.elements;
        // Grows to exactly the combined size rather than through ArrayGrowth.
        if (newSize > array.length) {
            this.elements = Arrays.copyOf(array, newSize);
        }
        System.arraycopy(other.elements, 0, this.elements, this.size, other.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    /**
     * Two IntArrayLists are compared only over their live slots, so spare capacity never affects
     * equality; other objects go to the superclass.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntArrayList)) {
            return super.equals(o);
        }
        IntArrayList list = (IntArrayList) o;
        if (this.size != list.size) {
            return false;
        }
        int[] otherElements = list.elements;
        for (int i = 0; i < this.size; i++) {
            if (this.elements[i] != otherElements[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get(int i) {
        ensureIndexInRange(i);
        return Integer.valueOf(this.elements[i]);
    }

    public int hashCode() {
        // Follows the List.hashCode formula, and an Integer's hash is its int value, so the result
        // matches a boxed list holding the same values.
        int hash = 1;
        for (int index = 0; index < this.size; index++) {
            hash = (hash * 31) + this.elements[index];
        }
        return hash;
    }

    @Override
    public int indexOf(Object obj) {
        // A non-Integer argument, null included, can never be in the list.
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int count = this.size;
        int intValue = ((Integer) obj).intValue();
        for (int index = 0; index < count; index++) {
            if (this.elements[index] == intValue) {
                return index;
            }
        }
        return -1;
    }

    public void addInt(int i) {
        ensureMutable();
        int count = this.size;
        // Grows only when every slot is taken; the copy keeps the first size values.
        if (count == this.elements.length) {
            int[] grown = new int[ArrayGrowth.newCapacity(count, 3, 2, 1)];
            System.arraycopy(this.elements, 0, grown, 0, this.size);
            this.elements = grown;
        }
        int[] array = this.elements;
        int index = this.size;
        this.size = index + 1;
        array[index] = i;
    }

    @Override
    public Object remove(int i) {
        ensureMutable();
        ensureIndexInRange(i);
        int[] array = this.elements;
        int removed = array[i];
        int count = this.size;
        // Removing the last element needs no shift; otherwise the count - i - 1 values after i
        // move one slot left, so size 4 and i 1 move 2 values.
        if (i < count - 1) {
            System.arraycopy(array, i + 1, array, i, (count - i) - 1);
        }
        this.size--;
        this.modCount++;
        return Integer.valueOf(removed);
    }

	@Override
    public boolean remove(Object value) {
        ensureMutable();
        int i = 0;
        while (true) {
            if(i >= size)
                return false;
            // Compares the argument with each boxed int; only the first match is removed, and the
            // values after it shift left.
            if (!value.equals(elements[i])) {
                i++;
                continue;
            }
            System.arraycopy(elements, i + 1, elements, i, size - i - 1);
            size--;
            modCount++;
            return true;
        }
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        int[] array = this.elements;
        // Moves the values from toIndex onward down to fromIndex; with size 6, removing [1,3)
        // moves the 3 values at 3..5 to 1..3, and size drops by 2 to 4.
        System.arraycopy(array, toIndex, array, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        this.modCount++;
    }

    @Override
    public Object set(int i, Object obj) {
        // Unboxes before the mutability and range checks; the value is replaced in place and
        // modCount is left as is, since the size does not change.
        int intValue = ((Integer) obj).intValue();
        ensureMutable();
        ensureIndexInRange(i);
        int[] array = this.elements;
        int previous = array[i];
        array[i] = intValue;
        return Integer.valueOf(previous);
    }
}
