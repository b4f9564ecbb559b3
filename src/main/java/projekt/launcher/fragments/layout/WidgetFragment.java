/*
 * Builds the widget settings screen from an XML resource and keeps its search bar and smartspace
 * switches consistent with each other. Each entry is fetched through a Lazy wrapping a lookup
 * object, so it is found once and then cached. onCreatePreferences adds the XML, runs
 * updateDependencies, then attaches one click listener per entry. The switch listeners call back
 * through refresh, so enabled states follow every toggle, while the two sub-screen entries
 * navigate.
 */
package projekt.launcher.fragments.layout;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import com.android.launcher3.BaseSettingsFragment;
import com.android.launcher3.Checks;
import com.android.launcher3.Constants;
import com.android.launcher3.DeviceState;
import com.android.launcher3.PreferenceStore;

import kotlin.Lazy;
import kotlin.LazyKt;

import projekt.launcher.R;

public final class WidgetFragment extends BaseSettingsFragment {

    public static final String[] smartspaceKeys = { "pref_smartspace", "google_smartspace", "pref_show_smartspace_in_dock" };

    /**
     * Lookups are deferred because findPreference only finds entries after
     * addPreferencesFromResource has run; the caseId picks the key inside the lookup class.
     */
    public final Lazy workspaceSearchBar$delegate = LazyKt.lazy(new WidgetFragment$SwitchPreferenceLookup(0, this));
    public final Lazy dockSearchBar$delegate = LazyKt.lazy(new WidgetFragment$SwitchPreferenceLookup(1, this));
    public final Lazy drawerSearchBar$delegate = LazyKt.lazy(new WidgetFragment$SwitchPreferenceLookup(2, this));
    public final Lazy smartspaceDesktop$delegate = LazyKt.lazy(new WidgetFragment$SwitchPreferenceLookup(3, this));
    public final Lazy smartspaceDock$delegate = LazyKt.lazy(new WidgetFragment$SwitchPreferenceLookup(4, this));
    public final Lazy qsbFragment$delegate = LazyKt.lazy(new WidgetFragment$PreferenceLookup(0, this));
    public final Lazy smartspaceFragment$delegate = LazyKt.lazy(new WidgetFragment$PreferenceLookup(1, this));

    /**
     * Static entry point for WidgetFragment$PreferenceClickListener, which holds only the fragment
     * and forwards switch clicks here.
     */
    public static final void refresh(WidgetFragment fragment) {
        fragment.updateDependencies();
    }

    public final SwitchPreference getWorkspaceSearchBar() {
        return (SwitchPreference) workspaceSearchBar$delegate.getValue();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        // The XML must be added before updateDependencies, because that call triggers the first
        // Lazy lookups.
        addPreferencesFromResource(R.xml.aj);
        updateDependencies();
        
        // Each caseId must match its case in WidgetFragment$PreferenceClickListener: 0 to 4
        // refresh dependencies, 5 and 6 navigate.
        getWorkspaceSearchBar().setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(0, this));
        getDockSearchBar().setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(1, this));
        ((SwitchPreference) drawerSearchBar$delegate.getValue()).setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(2, this));
        getSmartspaceDesktop().setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(3, this));
        getSmartspaceDock().setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(4, this));
        
        ((androidx.preference.Preference) qsbFragment$delegate.getValue()).setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(5, this));
        ((androidx.preference.Preference) smartspaceFragment$delegate.getValue()).setOnPreferenceClickListener(new WidgetFragment$PreferenceClickListener(6, this));

        // These keys are looked up directly rather than through the lazies, and each entry is
        // passed with the preference store and current device flags to DeviceState.applyState.
        for (String key : smartspaceKeys) {
            androidx.preference.Preference preference = findPreference(key);
            PreferenceStore preferenceStore = getPreferenceStore();
            int stateFlags = DeviceState.getFlags();
            if (Constants.INSTANCE == null) {
                throw null;
            }
            Integer.parseInt(Constants.NUMERIC_STRING);
            DeviceState.applyState(preferenceStore, preference, stateFlags == stateFlags);
        }
    }

    public final SwitchPreference getSmartspaceDesktop() {
        return (SwitchPreference) smartspaceDesktop$delegate.getValue();
    }

    // Each search bar / smartspace toggle is only available while its conflicting toggles are off.
    public final void updateDependencies() {
        // The two locals are reused for every pair below, so their names only describe the first
        // pair. Example: with only the workspace search bar on, this pass enables that bar and
        // smartspace in dock, disables the dock bar and desktop smartspace, enables the search bar
        // sub-screen and disables the smartspace one.
        Preference qsbDesktop = getWorkspaceSearchBar();
        Checks.checkPreference(qsbDesktop, "qsbDesktop");
        TwoStatePreference smartspaceDesktop = getSmartspaceDesktop();
        Checks.checkPreference(smartspaceDesktop, "smartspaceDesktop");
        // Workspace search bar needs desktop smartspace and the dock search bar off.
        qsbDesktop.setEnabled(!smartspaceDesktop.isChecked() && (!getDockSearchBar().isChecked()));
        qsbDesktop = getDockSearchBar();
        Checks.checkPreference(qsbDesktop, "qsbDock");
        smartspaceDesktop = getSmartspaceDock();
        Checks.checkPreference(smartspaceDesktop, "smartspaceDock");
        // Dock search bar needs smartspace in dock and the workspace search bar off.
        qsbDesktop.setEnabled(!smartspaceDesktop.isChecked() && (!getWorkspaceSearchBar().isChecked()));
        qsbDesktop = getSmartspaceDock();
        Checks.checkPreference(qsbDesktop, "smartspaceDock");
        smartspaceDesktop = getDockSearchBar();
        Checks.checkPreference(smartspaceDesktop, "qsbDock");
        // Smartspace in dock needs the dock search bar and desktop smartspace off.
        qsbDesktop.setEnabled(!smartspaceDesktop.isChecked() && (!getSmartspaceDesktop().isChecked()));
        qsbDesktop = getSmartspaceDesktop();
        Checks.checkPreference(qsbDesktop, "smartspaceDesktop");
        smartspaceDesktop = getSmartspaceDock();
        Checks.checkPreference(smartspaceDesktop, "smartspaceDock");
        // Desktop smartspace needs smartspace in dock and the workspace search bar off.
        qsbDesktop.setEnabled(!smartspaceDesktop.isChecked() && (!getWorkspaceSearchBar().isChecked()));
        qsbDesktop = (androidx.preference.Preference) qsbFragment$delegate.getValue();
        Checks.checkPreference(qsbDesktop, "qsbFragment");
        smartspaceDesktop = getWorkspaceSearchBar();
        Checks.checkPreference(smartspaceDesktop, "qsbDesktop");
        // The search bar sub-screen is usable only while at least one of the three bars is shown;
        // the drawer bar counts here but blocks no switch.
        boolean anySearchBar = smartspaceDesktop.isChecked() || 
                     getDockSearchBar().isChecked() || 
                     ((androidx.preference.SwitchPreference) drawerSearchBar$delegate.getValue()).isChecked();
        qsbDesktop.setEnabled(anySearchBar);
        qsbDesktop = (androidx.preference.Preference) smartspaceFragment$delegate.getValue();
        Checks.checkPreference(qsbDesktop, "smartspaceFragment");
        smartspaceDesktop = getSmartspaceDock();
        Checks.checkPreference(smartspaceDesktop, "smartspaceDock");
        // The smartspace sub-screen likewise needs smartspace on the desktop or in the dock.
        qsbDesktop.setEnabled(smartspaceDesktop.isChecked() || 
                               getSmartspaceDesktop().isChecked());
    }

    public final SwitchPreference getSmartspaceDock() {
        return (SwitchPreference) smartspaceDock$delegate.getValue();
    }

    public final SwitchPreference getDockSearchBar() {
        return (SwitchPreference) dockSearchBar$delegate.getValue();
    }
}
