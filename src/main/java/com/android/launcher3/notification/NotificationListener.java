package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;

/** The notification listener that the user grants for the icons' notification dots. */
public class NotificationListener extends NotificationListenerService {
}
