package projekt.launcher.fragments.layout.pages

import android.os.Bundle
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.DeviceState

/**
 * A settings screen that is only its preferences: the xml resource given as the "screen" argument.
 * Its premium settings go through the premium gate, as their neighbours on the other screens do.
 */
class PreferenceScreenFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(requireArguments().getInt("screen"))
        premiumKeys.forEach { DeviceState.applyState(getPreferenceStore(), findPreference(it), true) }
    }

    companion object {
        /** The premium settings among these screens', which the launcher lists with its premium defaults. */
        val premiumKeys = arrayOf("qsb_new_style")
    }
}
