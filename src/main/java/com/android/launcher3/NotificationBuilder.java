/*
 * Makes a notification on the channel given at construction, with the app's own icon and the title
 * and text assigned to the public fields. formatText is a separate helper that shortens long text,
 * and build does not call it.
 */
package com.android.launcher3;

import android.app.Notification;
import android.content.Context;

/** Builds a notification on one channel from a title and a text. */
public class NotificationBuilder {
    /** The longest text a notification keeps. */
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Text longer than 5120 characters keeps only its first 5120, so a 6000-character text loses
     * 880. Shorter text and null come back unchanged.
     */
    public static CharSequence formatText(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public Notification build() {
        return new Notification.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
    }
}
