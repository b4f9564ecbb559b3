package com.android.launcher3;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of Workspace.ItemOperator
 * which highlights a shortcut if its predicate matches and is in the given set.
 */
public class ShortcutHighlighter implements Workspace.ItemOperator {
    public final ShortcutPredicate filter;
    public final Set predicates;
    public final HashSet containerIds;

    /**
     * The constructor.
     *
     * @param workspace    the workspace.
     * @param predicate    a predicate.
     * @param predicates   a set of predicates.
     * @param containerIds collects the containers of highlighted shortcuts.
     */
    public ShortcutHighlighter(
            final Workspace workspace,
            final ShortcutPredicate predicate,
            final Set predicates,
            final HashSet containerIds
    ) {
        this.filter = predicate;
        this.predicates = predicates;
        this.containerIds = containerIds;
    }

    @Override
    public boolean apply(final ItemInfo info, final View view) {
        // Highlights only shortcut items shown as BubbleTextView, and only when the predicate
        // matches the item and that predicate is itself in the set.
        if (info instanceof ShortcutInfo
                && view instanceof BubbleTextView
                && this.filter.test(info) && this.predicates.contains(this.filter)
        ) {
            ((BubbleTextView) view).setHighlighted(info, true);
            // containerIds is a set, so a container is recorded once however many of its shortcuts
            // match.
            this.containerIds.add(info.container);
        }
        return false;
    }
}
