package com.android.launcher3;

import android.content.ComponentName;

/** One task of the recents stack. */
public class Task {
    public final TaskKey key;

    public Task(TaskKey key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "Task (" + key.id + "): " + (key.component == null ? "no activity" : key.component.flattenToShortString());
    }

    /** Identifies a task: its id and the activity it started with. */
    public static class TaskKey {
        public final int id;
        public final ComponentName component;

        public TaskKey(int id, ComponentName component) {
            this.id = id;
            this.component = component;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TaskKey && ((TaskKey) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
