/*
 * Checks that IntArrayList, which keeps its values in an int array, behaves like a java.util.List
 * of Integer. The tests cover equality and hashing against ordinary lists in both directions,
 * inserts at each position with growth of the array, removal by index, by value and by range, and
 * an immutable EMPTY instance.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IntArrayListTest {

    /**
     * Lets the tests call List methods with boxed values and even a String, as any caller holding
     * the object as a plain List could.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> list(IntArrayList ints) {
        return ints;
    }

    @Test
    public void behavesAsAListOfIntegers() {
        final List<Object> ints = list(new IntArrayList());
        ints.add(3);
        ints.add(1);
        ints.addAll(Arrays.asList(4, 1, 5));
        assertEquals(Arrays.asList(3, 1, 4, 1, 5), ints);
        assertEquals(Arrays.asList(3, 1, 4, 1, 5).hashCode(), ints.hashCode());
        assertEquals(ints, Arrays.asList(3, 1, 4, 1, 5));
        assertTrue(ints.contains(4));
        assertEquals(2, ints.indexOf(4));
        // A String never equals a stored int, so indexOf answers -1 instead of failing.
        assertEquals(-1, ints.indexOf("4"));
    }

    @Test
    public void insertsAtEachPositionAndGrowsWhenFull() {
        // A two-slot array with size 0 forces at least one growth before five values fit.
        final IntArrayList ints = new IntArrayList(new int[2], 0);
        final List<Object> list = list(ints);
        list.add(0, 20);
        list.add(1, 40);
        // The inserts hit the front, the middle and the end: 20, then 20 40, 10 20 40, 10 20 30
        // 40, and finally 10 20 30 40 50.
        list.add(0, 10);
        list.add(2, 30);
        list.add(4, 50);
        assertEquals(Arrays.asList(10, 20, 30, 40, 50), list);
        assertTrue(ints.elements.length >= 5);
        // Index 6 is past the size of 5, so it throws; index 5 would have appended.
        assertThrows(IndexOutOfBoundsException.class, () -> list.add(6, 0));
        final IntArrayList other = new IntArrayList(new int[1], 0);
        // A one-slot target has to grow to take all five values.
        other.addAll(ints);
        assertEquals(list, other);
    }

    @Test
    public void removesBySlotValueAndRangeAndSets() {
        final List<Object> list = list(new IntArrayList());
        list.addAll(Arrays.asList(0, 1, 2, 3, 4, 5));
        // An int argument removes by index, so slot 5 goes and its value 5 comes back;
        // Integer.valueOf removes by value, so 2 goes, 9 is not found and 0 1 3 4 remain.
        assertEquals(5, list.remove(5));
        assertTrue(list.remove(Integer.valueOf(2)));
        assertFalse(list.remove(Integer.valueOf(9)));
        assertEquals(Arrays.asList(0, 1, 3, 4), list);
        // Clearing the view over indices 1 and 2 removes 1 and 3 from the list behind it.
        list.subList(1, 3).clear();
        assertEquals(Arrays.asList(0, 4), list);
        assertEquals(4, list.set(1, 7));
        assertEquals(Arrays.asList(0, 7), list);
        // Only two values remain, so index 2 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));
    }

    @Test
    public void emptyIsImmutable() {
        final List<Object> empty = list(IntArrayList.EMPTY);
        assertEquals(new ArrayList<>(), empty);
        // EMPTY is shared, so adding to it throws instead of changing it.
        assertThrows(UnsupportedOperationException.class, () -> empty.add(1));
        assertThrows(UnsupportedOperationException.class, () -> empty.addAll(Arrays.asList(1)));
        assertEquals(0, empty.size());
    }
}
