package com.android.launcher3;

/** The builder handed to {@link FilesPayload}'s constructor, which does not read it. */
public final class FilesPayload$Builder {
}
