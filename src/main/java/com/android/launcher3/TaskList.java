package com.android.launcher3;

import android.app.ActivityManager;

import java.util.ArrayList;

import projekt.launcher.App;

/** The system's running tasks, kept where the filter accepts them. */
public class TaskList {
    /** The most tasks read from the system at once. */
    private static final int MAX_TASKS = 100;

    public final ArrayList<Task> tasks = new ArrayList<>();
    public TaskFilter filter;

    public void updateTasks() {
        tasks.clear();
        ActivityManager activityManager = App.getInstance().getSystemService(ActivityManager.class);
        for (ActivityManager.RunningTaskInfo info : activityManager.getRunningTasks(MAX_TASKS)) {
            Task task = new Task(new Task.TaskKey(info.taskId, info.baseActivity));
            if (filter == null || filter.accept(task)) {
                tasks.add(task);
            }
        }
    }
}
