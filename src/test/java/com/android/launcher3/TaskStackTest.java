/*
 * Checks TaskStack against the running tasks reported by the shadow ActivityManager. Tasks without
 * a base activity are left out, the others are found by id, and toString lists them in order.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class TaskStackTest {

    /**
     * Only the id and base activity are set, the two fields the stack is checked on.
     */
    private static ActivityManager.RunningTaskInfo task(int id, ComponentName component) {
        final ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.taskId = id;
        info.baseActivity = component;
        return info;
    }

    @Test
    public void keepsTheTasksWithAnActivityAndFindsThemById() {
        final ComponentName mail = new ComponentName("org.mail", "org.mail.Inbox");
        Shadows.shadowOf(App.getInstance().getSystemService(ActivityManager.class)).setTasks(
                Arrays.asList(task(4, mail), task(5, null), task(7, new ComponentName("org.maps", "org.maps.Map"))));
        final TaskStack stack = new TaskStack();
        assertEquals(mail, stack.findTaskById(4).key.component);
        assertNull(stack.findTaskById(5));
        assertNull(stack.findTaskById(6));
        // The count is 2 after task 5 is dropped, and each component prints in short form, the
        // package followed by the class relative to it.
        assertEquals("Stack Tasks (2):\n    Task (4): org.mail/.Inbox\n    Task (7): org.maps/.Map\n", stack.toString());
    }
}
