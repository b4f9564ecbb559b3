/*
 * When run, hides the workspace's contents view and records on the workspace that the contents are
 * no longer showing, so the view and the flag change together.
 */
package com.android.launcher3;

import android.view.View;
import android.view.ViewGroup;

public final class HideContentsRunnable implements Runnable
{
    public final ContentsHolder contentsHolder;
    public final Workspace workspace;

    public HideContentsRunnable(final ContentsHolder contentsHolder, final Workspace workspace) {
        this.contentsHolder = contentsHolder;
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        // The holder is itself a ViewGroup, so it is the view that gets hidden.
        final ViewGroup contents = this.contentsHolder;
        Checks.checkNotNull(contents, "contents");
        // GONE, so the hidden contents also take no layout space.
        contents.setVisibility(View.GONE);
        this.workspace.contentsShowing = false;
    }
}
