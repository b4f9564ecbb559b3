package com.android.launcher3;

import java.util.Arrays;

/**
 * Min-heap ordered by compareTo: items[0] is the smallest, and each item's stored index must equal
 * its slot so removeAt can find it.
 */
public class PriorityHeap<T extends HeapItem & Comparable<? super T>> {
    public T[] items;
    public volatile int _size = 0;

    public final T peek() {
        T[] array = this.items;
        // Returns null before the first add and after everything is removed, because removeAt
        // clears the freed slot.
        return array != null ? array[0] : null;
    }

    public final void add(T element) {
        element.setHeap(this);
        HeapItem[] array = this.items;
        if (array == null) {
            // Capacity starts at 4 and doubles when full: 4, 8, 16.
            array = new HeapItem[4];
            this.items = (T[]) array;
        } else if (this._size >= array.length) {
            Object[] copyOf = Arrays.copyOf(array, this._size * 2);
            Checks.checkNotNull(copyOf, "java.util.Arrays.copyOf(this, newSize)");
            array = (HeapItem[]) copyOf;
            this.items = (T[]) array;
        }
        int i = this._size;
        this._size = i + 1;
        array[i] = element;
        // The index must be set so that swap and a later removeAt(index) see the right slot.
        array[i].setIndex(i);
        siftUp(i);
    }

    public final T removeAt(int i) {
        HeapItem[] array = this.items;
        Checks.checkNotNull(array);
        // i must lie in 0.._size-1.
        this._size--;
        // The last element is moved into the freed slot, then sifted up or down
        sift:
        {
            // If i was the last slot, nothing moves and no sift is needed.
            if (i < this._size) {
                swap(i, this._size);
                // The parent of i is (i - 1) / 2; for example, i = 5 gives 2.
                int i2 = (i - 1) / 2;
                if (i > 0) {
                    HeapItem movedItem = array[i];
                    Checks.checkNotNull(movedItem);
                    HeapItem parentItem = array[i2];
                    Checks.checkNotNull(parentItem);
                    // A moved item smaller than its parent can only need to go up.
                    if (((Comparable) movedItem).compareTo(parentItem) < 0) {
                        swap(i, i2);
                        siftUp(i2);
                        break sift;
                    }
                }
                while (true) {
                    // The children of i are 2i+1 and 2i+2; for example, i = 2 gives 5 and 6.
                    int i3 = (i * 2) + 1;
                    if (i3 >= this._size) {
                        break;
                    }
                    HeapItem[] current = this.items;
                    Checks.checkNotNull(current);
                    int right = i3 + 1;
                    if (right < this._size) {
                        HeapItem rightItem = current[right];
                        Checks.checkNotNull(rightItem);
                        HeapItem leftItem = current[i3];
                        Checks.checkNotNull(leftItem);
                        // Descend towards the smaller child so the parent stays no larger than
                        // both.
                        if (((Comparable) rightItem).compareTo(leftItem) < 0) {
                            i3 = right;
                        }
                    }
                    HeapItem currentItem = current[i];
                    Checks.checkNotNull(currentItem);
                    HeapItem childItem = current[i3];
                    Checks.checkNotNull(childItem);
                    if (((Comparable) currentItem).compareTo(childItem) <= 0) {
                        break;
                    }
                    swap(i, i3);
                    i = i3;
                }
            }
        }
        // The removed item now sits in the old last slot; it is detached and the slot is cleared.
        HeapItem heapItem = array[this._size];
        Checks.checkNotNull(heapItem);
        heapItem.setHeap(null);
        heapItem.setIndex(-1);
        array[this._size] = null;
        return (T) heapItem;
    }

    public final void swap(int i, int i2) {
        HeapItem[] array = this.items;
        Checks.checkNotNull(array);
        HeapItem heapItem = array[i2];
        Checks.checkNotNull(heapItem);
        HeapItem heapItem2 = array[i];
        Checks.checkNotNull(heapItem2);
        array[i] = heapItem;
        array[i2] = heapItem2;
        heapItem.setIndex(i);
        heapItem2.setIndex(i2);
    }

    public final void siftUp(int i) {
        while (i > 0) {
            HeapItem[] array = this.items;
            Checks.checkNotNull(array);
            int i2 = (i - 1) / 2;
            HeapItem heapItem = array[i2];
            Checks.checkNotNull(heapItem);
            HeapItem child = array[i];
            Checks.checkNotNull(child);
            // Ties stop the climb, so equal items are not swapped.
            if (((Comparable) heapItem).compareTo(child) <= 0) {
                return;
            }
            swap(i, i2);
            i = i2;
        }
    }
}
