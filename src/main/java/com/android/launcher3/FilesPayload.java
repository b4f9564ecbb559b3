/*
 * Holds a list of file entries and an organization id as a value, with content-based equality,
 * hashing and text form. The builder argument does not affect the result.
 */
package com.android.launcher3;

import com.google.common.collect.ImmutableList;

/**
 * The class for a file payload.
 */
public final class FilesPayload extends Payload.Base {
    public final ImmutableList<Entry> files;
    public final String orgId;

    /**
     * The constructor.
     *
     * @param files the files.
     * @param orgId the organization id.
     * @param builder not used.
     */
    public FilesPayload(ImmutableList files, String orgId, FilesPayload$Builder builder) {
        this.files = files;
        this.orgId = orgId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FilesPayload) {
            FilesPayload that = (FilesPayload) o;
            // orgId may be null, and two null ids count as equal.
            return files.equals(that.files)
                    && (orgId == null ? that.orgId == null : orgId.equals(that.orgId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash of files is XORed with a constant and multiplied by the prime 1000003, then
        // XORed with the hash of orgId. A null orgId adds 0, so equal payloads get equal hashes.
        int h = (files.hashCode() ^ 0xf4243) * 1000003;
        return h ^ (orgId == null ? 0 : orgId.hashCode());
    }

    @Override
    public String toString() {
        return "FilesPayload{files=" + files + ", orgId=" + orgId + "}";
    }
}
