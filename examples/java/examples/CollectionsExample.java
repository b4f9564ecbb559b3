/*
 * Fills two collections and prints them. An IntArrayList, seen as a List<Object>, gets the squares
 * 1 to 144 and then loses 49. A PriorityHeap of Job items is emptied from index 0 until peek
 * returns null. Job's heap callbacks do nothing, so its order comes only from priority.
 */
package examples;

import com.android.launcher3.HeapItem;
import com.android.launcher3.IntArrayList;
import com.android.launcher3.PriorityHeap;

import java.util.List;

/** Fills an IntArrayList and a PriorityHeap and prints what they hold. */
public class CollectionsExample {

    static final class Job implements HeapItem, Comparable<Job> {
        final int priority;

        Job(int priority) {
            this.priority = priority;
        }

        @Override
        public void setHeap(PriorityHeap<?> heap) {
        }

        @Override
        public void setIndex(int index) {
        }

        @Override
        public int compareTo(Job other) {
            // Orders jobs by ascending priority, and equal priorities compare as 0.
            return Integer.compare(priority, other.priority);
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        final List<Object> ints = new IntArrayList();
        for (int i = 1; i <= 12; i++) {
            ints.add(i * i);
        }
        // Integer.valueOf selects remove(Object), which removes the value 49; a bare 49 would
        // select remove(int) and remove by index.
        ints.remove(Integer.valueOf(49));
        System.out.println("IntArrayList: " + ints);

        final PriorityHeap<Job> heap = new PriorityHeap<>();
        for (int priority : new int[] {5, 2, 8, 1, 9}) {
            heap.add(new Job(priority));
        }
        final StringBuilder order = new StringBuilder("PriorityHeap, smallest first:");
        // The loop stops once peek returns null, which is when the heap is empty.
        while (heap.peek() != null) {
            order.append(' ').append(heap.removeAt(0).priority);
        }
        System.out.println(order);
    }
}
