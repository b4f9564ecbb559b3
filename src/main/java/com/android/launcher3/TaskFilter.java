package com.android.launcher3;

/** Decides which tasks a TaskList keeps. */
public interface TaskFilter {
    boolean accept(Task task);
}
