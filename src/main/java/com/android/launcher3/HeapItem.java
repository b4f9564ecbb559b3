package com.android.launcher3;

/** An item of a PriorityHeap, which keeps it told of its heap and its slot there. */
public interface HeapItem {
    void setHeap(PriorityHeap<?> heap);

    void setIndex(int index);
}
