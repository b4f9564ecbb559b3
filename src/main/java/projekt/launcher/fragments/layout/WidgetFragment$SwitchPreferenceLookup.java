/*
 * Lazily finds the five widget switches by key in the owner fragment. caseId 0 to 4 maps to the
 * workspace, dock and drawer search bars, desktop smartspace and smartspace in dock.
 * WidgetFragment wraps each instance in a Lazy, so invoke runs once on the first getValue and the
 * returned switch is cached from then on.
 */
package projekt.launcher.fragments.layout;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Checks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WidgetFragment$SwitchPreferenceLookup extends Lambda<SwitchPreference>
        implements Function0<SwitchPreference> {
    public final int caseId;
    public final WidgetFragment owner;

    public WidgetFragment$SwitchPreferenceLookup(int i, WidgetFragment owner) {
        super(0);
        this.caseId = i;
        this.owner = owner;
    }

    @Override
    public final SwitchPreference invoke() {
        // The cast assumes the XML declares every one of these keys as a switch; any other type
        // fails with ClassCastException on first access.
        switch (this.caseId) {
            case 0:
                Preference preference = this.owner.findPreference("pref_show_workspace_search_bar");
                Checks.checkNotNull(preference);
                return (SwitchPreference) preference;
            case 1:
                Preference preference2 = this.owner.findPreference("pref_show_dock_search_bar");
                Checks.checkNotNull(preference2);
                return (SwitchPreference) preference2;
            case 2:
                Preference preference3 = this.owner.findPreference("pref_show_drawer_search_bar");
                Checks.checkNotNull(preference3);
                return (SwitchPreference) preference3;
            case 3:
                Preference preference4 = this.owner.findPreference("pref_smartspace");
                Checks.checkNotNull(preference4);
                return (SwitchPreference) preference4;
            case 4:
                Preference preference5 = this.owner.findPreference("pref_show_smartspace_in_dock");
                Checks.checkNotNull(preference5);
                return (SwitchPreference) preference5;
            default:
                throw null;
        }
    }
}
