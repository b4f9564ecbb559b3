package projekt.launcher.fragments.layout;

import androidx.preference.Preference;

import com.android.launcher3.C22h0k5AmC3fvRkR8ziZyq0EhYA;
import com.android.launcher3.Checks;
import com.android.launcher3.k0mRwd6SHI1dDqr7bInqWsAE2YG;

/**
 * Supplies the qsbFragment and smartspaceFragment preferences. caseId 0 gives "google_qsb" and 1
 * gives "google_smartspace".
 */
public final class WidgetFragment$PreferenceLookup extends k0mRwd6SHI1dDqr7bInqWsAE2YG
        implements C22h0k5AmC3fvRkR8ziZyq0EhYA<Preference> {
    public final int caseId;
    public final Object owner;

    public WidgetFragment$PreferenceLookup(int i, Object obj) {
        super(0);
        this.caseId = i;
        this.owner = obj;
    }

    @Override
    public final Object IDoqVEA8MoPVKWpewv6JS() {
        switch (this.caseId) {
            case 0:
                Preference preference = ((WidgetFragment) this.owner).findPreference("google_qsb");
                // The key must exist in the inflated screen, or this check fails.
                Checks.checkNotNull(preference);
                return preference;
            case 1:
                Preference preference2 = ((WidgetFragment) this.owner).findPreference("google_smartspace");
                Checks.checkNotNull(preference2);
                return preference2;
            default:
                throw null;
        }
    }
}
