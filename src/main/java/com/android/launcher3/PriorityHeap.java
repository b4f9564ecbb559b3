/*
 * Array-backed binary min-heap ordered by compareTo, where each item stores its owning heap and
 * its current slot index. add appends at the end and sifts up. removeAt moves the last item into
 * the freed slot and restores order by sifting up or down. Every move goes through swap, which
 * keeps each item's stored index equal to its slot. A removed item is detached, with its heap
 * cleared and its index set to -1.
 */
package com.android.launcher3;

import java.util.Arrays;

public class PriorityHeap<T extends HeapItem & Comparable<? super T>> {
    public T[] items;
    /**
     * This is the count of live items, and slots at _size and above are null.
     */
    public volatile int _size = 0;

    /**
     * Returns the smallest item, or null before the first add and after every item is removed,
     * since removal clears the vacated slot.
     */
    public final T peek() {
        T[] array = this.items;
        return array != null ? array[0] : null;
    }

    public final void add(T element) {
        element.setHeap(this);
        HeapItem[] array = this.items;
        if (array == null) {
            // The first add allocates four slots, and later adds double the length when full, so
            // the fifth add grows 4 to 8.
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
        // The stored index mirrors the slot, so swap must update it on every move.
        array[i].setIndex(i);
        siftUp(i);
    }

    public final T removeAt(int i) {
        HeapItem[] array = this.items;
        Checks.checkNotNull(array);
        // Decrementing first makes _size the index of the last item; if i equals it, the last item
        // itself is removed with no reordering.
        this._size--;
        // The last element is moved into the freed slot, then sifted up or down
        sift:
        {
            if (i < this._size) {
                // After the swap the item being removed sits at _size and the former last item
                // sits at i.
                swap(i, this._size);
                int parent = (i - 1) / 2;
                if (i > 0) {
                    HeapItem movedItem = array[i];
                    Checks.checkNotNull(movedItem);
                    HeapItem parentItem = array[parent];
                    Checks.checkNotNull(parentItem);
                    // If the moved item is smaller than its parent, only upward movement can fix
                    // the order, so the downward pass is skipped.
                    if (((Comparable) movedItem).compareTo(parentItem) < 0) {
                        swap(i, parent);
                        siftUp(parent);
                        break sift;
                    }
                }
                while (true) {
                    // The children of i are 2i+1 and 2i+2, taken only when below _size; the
                    // smaller one is chosen, so i=1 checks 3 and 4.
                    int child = (i * 2) + 1;
                    if (child >= this._size) {
                        break;
                    }
                    HeapItem[] current = this.items;
                    Checks.checkNotNull(current);
                    int right = child + 1;
                    if (right < this._size) {
                        HeapItem rightItem = current[right];
                        Checks.checkNotNull(rightItem);
                        HeapItem leftItem = current[child];
                        Checks.checkNotNull(leftItem);
                        if (((Comparable) rightItem).compareTo(leftItem) < 0) {
                            child = right;
                        }
                    }
                    HeapItem currentItem = current[i];
                    Checks.checkNotNull(currentItem);
                    HeapItem childItem = current[child];
                    Checks.checkNotNull(childItem);
                    // Stop once the item is no larger than its smaller child; on a tie the item
                    // stays where it is.
                    if (((Comparable) currentItem).compareTo(childItem) <= 0) {
                        break;
                    }
                    swap(i, child);
                    i = child;
                }
            }
        }
        // In every case the removed item now sits at _size, so it is detached there and its slot
        // is cleared.
        HeapItem heapItem = array[this._size];
        Checks.checkNotNull(heapItem);
        heapItem.setHeap(null);
        heapItem.setIndex(-1);
        array[this._size] = null;
        return (T) heapItem;
    }

    public final void swap(int i, int j) {
        HeapItem[] array = this.items;
        Checks.checkNotNull(array);
        HeapItem movedToI = array[j];
        Checks.checkNotNull(movedToI);
        HeapItem movedToJ = array[i];
        Checks.checkNotNull(movedToJ);
        array[i] = movedToI;
        array[j] = movedToJ;
        movedToI.setIndex(i);
        movedToJ.setIndex(j);
    }

    /**
     * Moves the item at i toward the root while its parent compares greater; the parent is
     * (i-1)/2, so 5 climbs to 2 and then 0.
     */
    public final void siftUp(int i) {
        while (i > 0) {
            HeapItem[] array = this.items;
            Checks.checkNotNull(array);
            int parent = (i - 1) / 2;
            HeapItem parentItem = array[parent];
            Checks.checkNotNull(parentItem);
            HeapItem child = array[i];
            Checks.checkNotNull(child);
            if (((Comparable) parentItem).compareTo(child) <= 0) {
                return;
            }
            swap(i, parent);
            i = parent;
        }
    }
}
