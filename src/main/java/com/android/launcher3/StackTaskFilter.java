package com.android.launcher3;

/** Keeps the tasks that have an activity to show in the stack. */
public final class StackTaskFilter implements TaskFilter {
    public static final StackTaskFilter INSTANCE = new StackTaskFilter();

    private StackTaskFilter() {
    }

    @Override
    public boolean accept(Task task) {
        return task.key.component != null;
    }
}
