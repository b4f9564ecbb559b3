/*
 * Lazily finds the two plain entries of the widget screen in the owner fragment: google_qsb for
 * caseId 0 and google_smartspace for caseId 1. WidgetFragment wraps each instance in a Lazy, so
 * invoke runs on first access and needs the owner's preference XML already added.
 */
package projekt.launcher.fragments.layout;

import androidx.preference.Preference;

import com.android.launcher3.Checks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WidgetFragment$PreferenceLookup extends Lambda<Preference>
        implements Function0<Preference> {
    public final int caseId;
    public final WidgetFragment owner;

    public WidgetFragment$PreferenceLookup(int i, WidgetFragment owner) {
        super(0);
        this.caseId = i;
        this.owner = owner;
    }

    @Override
    public final Preference invoke() {
        switch (this.caseId) {
            case 0:
                Preference preference = this.owner.findPreference("google_qsb");
                Checks.checkNotNull(preference);
                return preference;
            case 1:
                Preference preference2 = this.owner.findPreference("google_smartspace");
                Checks.checkNotNull(preference2);
                return preference2;
            default:
                throw null;
        }
    }
}
