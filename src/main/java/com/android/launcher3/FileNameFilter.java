package com.android.launcher3;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Implementation of FilenameFilter which accepts the names that FileNameValidator accepts.
 */
public final class FileNameFilter implements FilenameFilter {
    /**
     * A shared instance of this filter.
     */
    public static final FileNameFilter INSTANCE = new FileNameFilter();

    @Override
    public boolean accept(File parent, String fileName) {
      // The parent directory is ignored; only the name decides, as FileNameValidator judges it.
      return FileNameValidator.isValid(fileName);
    }
}
