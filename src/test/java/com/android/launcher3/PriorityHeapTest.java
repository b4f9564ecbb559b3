/*
 * Checks PriorityHeap as a min-heap whose items are told which heap holds them and at which slot,
 * so any item can be removed straight from its slot. Item stores both callbacks in fields, with
 * index -1 meaning it sits in no heap, and orders by value. The test checks the smallest value at
 * the top, removals from the middle, and the ascending order of what remains.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PriorityHeapTest {

    static final class Item implements HeapItem, Comparable<Item> {
        final int value;
        PriorityHeap<?> heap;
        int index = -1;

        Item(int value) {
            this.value = value;
        }

        @Override
        public void setHeap(PriorityHeap<?> heap) {
            this.heap = heap;
        }

        @Override
        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int compareTo(Item other) {
            return Integer.compare(value, other.value);
        }
    }

    private static List<Integer> drain(PriorityHeap<Item> heap) {
        final List<Integer> values = new ArrayList<>();
        // Removing slot 0 until peek gives null yields the values in ascending order.
        while (heap.peek() != null) {
            values.add(heap.removeAt(0).value);
        }
        return values;
    }

    @Test
    public void peekIsTheSmallestAndRemovalsKeepTheOrder() {
        final PriorityHeap<Item> heap = new PriorityHeap<>();
        assertNull(heap.peek());
        final List<Item> items = new ArrayList<>();
        for (int value : new int[] {7, 3, 9, 1, 8, 2, 6, 5, 4}) {
            final Item item = new Item(value);
            items.add(item);
            heap.add(item);
            assertEquals(heap, item.heap);
        }
        assertEquals(1, heap.peek().value);
        final Item nine = items.get(2);
        // The slot the heap last reported to the item removes 9 wherever sift steps left it;
        // afterwards the item holds a null heap and index -1.
        final Item removed = heap.removeAt(nine.index);
        assertEquals(9, removed.value);
        assertNull(removed.heap);
        assertEquals(-1, removed.index);
        final Item two = items.get(5);
        // Removing 2, which is not at the root, must keep the rest in order, as the drained list
        // shows.
        assertEquals(2, heap.removeAt(two.index).value);
        assertEquals(List.of(1, 3, 4, 5, 6, 7, 8), drain(heap));
    }
}
