/*
 * Holds a TaskList whose filter is set to StackTaskFilter during construction. It offers three
 * views of the filtered tasks: a linear search by task id, a key-to-task map, and a text dump.
 */
package com.android.launcher3;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class TaskStack {
    public final ArrayList<Task> tasks = new ArrayList<>();
    public final TaskList taskList = new TaskList();

    public final ArrayMap<Task.TaskKey, Task> mapByKey(List<Task> list) {
        // The map is presized to the list length; when two tasks share a key, the later one
        // replaces the earlier.
        ArrayMap<Task.TaskKey, Task> map = new ArrayMap<>(list.size());
        int i = 0;

        for (int size = list.size(); i < size; ++i) {
            Task task = list.get(i);
            map.put(task.key, task);
        }

        return map;
    }

    public TaskStack() {
        StackTaskFilter filter = StackTaskFilter.INSTANCE;
        ArrayList previousTasks = new ArrayList<>(taskList.tasks);
        taskList.filter = filter;
        taskList.updateTasks();
        // Compares the tasks before and after filtering; the result is not used
        previousTasks.equals(taskList.tasks);
    }

    public Task findTaskById(int taskId) {
        // Searches a copy of taskList.tasks and returns the first task whose key id matches, or
        // null when none does.
        ArrayList<Task> tasks = new ArrayList<>();
        tasks.addAll(taskList.tasks);
        for (int i = 0; tasks.size() > i; i++) {
            Task task = tasks.get(i);
            if (task.key.id == taskId) {
                return task;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String description = "Stack Tasks (" + taskList.tasks.size() + "):\n";
        ArrayList<Task> list = taskList.tasks;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Each task adds one indented line, so two tasks give the header "Stack Tasks (2):"
            // followed by two lines.
            description = description + "    " + list.get(i).toString() + "\n";
        }

        return description;
    }
}
