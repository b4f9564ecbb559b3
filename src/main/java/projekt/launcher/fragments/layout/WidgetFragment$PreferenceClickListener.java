/*
 * Handles clicks on the widget settings entries, one instance per entry, with caseId choosing the
 * action. Cases 0 to 4 serve the switches and re-run the owner's dependency pass. Cases 5 and 6
 * serve the two sub-screen entries and navigate elsewhere.
 */
package projekt.launcher.fragments.layout;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import projekt.launcher.R;

public final class WidgetFragment$PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int caseId;
    public final WidgetFragment owner;

    public WidgetFragment$PreferenceClickListener(int i, WidgetFragment owner) {
        this.caseId = i;
        this.owner = owner;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // androidx flips a TwoStatePreference's checked state before calling this listener, so
        // updateDependencies already sees the new value.
        switch (this.caseId) {
            case 0:
                WidgetFragment.refresh(this.owner);
                return true;
            case 1:
                WidgetFragment.refresh(this.owner);
                return true;
            case 2:
                WidgetFragment.refresh(this.owner);
                return true;
            case 3:
                WidgetFragment.refresh(this.owner);
                return true;
            case 4:
                WidgetFragment.refresh(this.owner);
                return true;
            case 5:
                // Returning false leaves the click unconsumed, so the Preference's own fragment or
                // intent handling still runs after navigating.
                NavHostFragment.findNavController(this.owner).navigate(R.id.c0, null);
                return false;
            case 6:
                NavHostFragment.findNavController(this.owner).navigate(R.id.c1, null);
                return false;
            default:
                throw null;
        }
    }
}
