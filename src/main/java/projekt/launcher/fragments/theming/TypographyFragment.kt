/*
 * Lets the user pick, replace or reset custom font files for three slots (primary, secondary and
 * smartspace) from a preference screen. Each slot's font preference opens the system content
 * picker for TTF files and hands the chosen stream to CustomFontManager. Each reset preference
 * asks for confirmation, then passes null to the same write method. After any write,
 * updateFontSummaries parses the stored files off the main thread and shows their family names.
 * Changing the text-style or condensed-text preference calls reset on three font objects.
 */
package projekt.launcher.fragments.theming

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.launcher3.CustomFontManager
import com.android.launcher3.FontParser
import com.android.launcher3.NameDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import projekt.launcher.R
import java.io.IOException

class TypographyFragment : PreferenceFragmentCompat() {
    /**
     * These lookups are lazy because findPreference returns null until onCreatePreferences has
     * added the XML, and the !! would then throw. Each key must exist in that resource.
     */
    private val primaryFontPref by lazy {
        findPreference<Preference>("pref_font_primary")!!
    }
    private val primaryResetPref by lazy {
        findPreference<Preference>("pref_font_reset_primary")!!
    }
    /**
     * registerForActivityResult must run while the fragment is being created, so the pickers are
     * field initializers. A cancelled pick gives a null uri and a null stream skips the write, so
     * neither refreshes the summaries. use closes the stream once the write returns.
     */
    private val primaryFontPicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { u ->
            requireContext().contentResolver.openInputStream(u)
                ?.use { CustomFontManager.instance.writePrimaryFont(it); updateFontSummaries() }
        }
    }

    private val secondaryFontPref by lazy {
        findPreference<Preference>("pref_font_secondary")!!
    }
    private val secondaryResetPref by lazy {
        findPreference<Preference>("pref_font_reset_secondary")!!
    }
    /**
     * Same flow as the primary picker, writing the secondary slot.
     */
    private val secondaryFontPicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { u ->
            requireContext().contentResolver.openInputStream(u)
                ?.use { CustomFontManager.instance.writeSecondaryFont(it); updateFontSummaries() }
        }
    }

    private val smartspaceFontPref by lazy {
        findPreference<Preference>("pref_font_smartspace")!!
    }
    private val smartspaceResetPref by lazy {
        findPreference<Preference>("pref_font_reset_smartspace")!!
    }
    /**
     * Same flow again, writing the smartspace slot.
     */
    private val smartspaceFontPicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { u ->
            requireContext().contentResolver.openInputStream(u)
                ?.use { CustomFontManager.instance.writeSmartspaceFont(it); updateFontSummaries() }
        }
    }

    private val textStylePref by lazy {
        findPreference<Preference>("pref_text_style")!!
    }
    private val condensedTextPref by lazy {
        findPreference<Preference>("pref_use_condensed_text")!!
    }

    // Reads the custom font names in the background and shows them as summaries.
    private fun updateFontSummaries(): Job = lifecycleScope.launch(Dispatchers.Main) {
        // All three async blocks start before any await, so the files are read concurrently on IO.
        // A missing file yields null. An IOException gives a fixed placeholder name, so one bad
        // file doesn't fail the whole update.
        val estimatedPrimaryFontName = async(Dispatchers.IO) {
            if (CustomFontManager.instance.primaryFontFile.exists())
                try {
                    FontParser.parse(
                        CustomFontManager.instance.primaryFontFile.inputStream()
                    ).familyName
                } catch (e: IOException) {
                    "custom_primary_font"
                } else null
        }

        val estimatedSecondaryFontName = async(Dispatchers.IO) {
            if (CustomFontManager.instance.secondaryFontFile.exists())
                try {
                    FontParser.parse(
                        CustomFontManager.instance.secondaryFontFile.inputStream()
                    ).familyName
                } catch (e: IOException) {
                    "custom_secondary_font"
                } else null
        }

        val estimatedSmartspaceFontName = async(Dispatchers.IO) {
            if (CustomFontManager.instance.smartspaceFontFile.exists())
                try {
                    FontParser.parse(
                        CustomFontManager.instance.smartspaceFontFile.inputStream()
                    ).familyName
                } catch (e: IOException) {
                    "custom_smartspace_font"
                } else null
        }

        // The awaits resume on Main, so the summaries are set on the UI thread. For example, if
        // only the secondary file exists, the primary and smartspace summaries fall back to
        // R.string.v5. The secondary summary shows the parsed family name, or
        // custom_secondary_font if reading failed.
        primaryFontPref.summary = estimatedPrimaryFontName.await() ?: getString(R.string.v5)
        secondaryFontPref.summary = estimatedSecondaryFontName.await() ?: getString(R.string.v5)
        smartspaceFontPref.summary = estimatedSmartspaceFontName.await() ?: getString(R.string.v5)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before any lazy preference field is first read.
        addPreferencesFromResource(R.xml.ai)

        primaryFontPref.setOnPreferenceClickListener {
            // Returning false leaves the click unconsumed, so the preference's default click
            // handling still runs after the picker is launched.
            primaryFontPicker.launch("application/x-font-ttf")
            false
        }
        primaryResetPref.setOnPreferenceClickListener {
            NameDialog.NameDialogBuilder(requireContext())
                .apply {
                    setTitle(R.string.sp)
                    setNegativeButton(android.R.string.cancel, null)
                    // Only the positive button writes null to the slot and refreshes. The cancel
                    // button has a null listener and just dismisses the dialog.
                    setPositiveButton(R.string.so) { _, _ ->
                        CustomFontManager.instance.writePrimaryFont(null)
                        updateFontSummaries()
                    }
                }.show()
            false
        }

        secondaryFontPref.setOnPreferenceClickListener {
            secondaryFontPicker.launch("application/x-font-ttf")
            false
        }
        // Same confirmation flow, clearing the secondary slot.
        secondaryResetPref.setOnPreferenceClickListener {
            NameDialog.NameDialogBuilder(requireContext())
                .apply {
                    setTitle(R.string.sp)
                    setNegativeButton(android.R.string.cancel, null)
                    setPositiveButton(R.string.so) { _, _ ->
                        CustomFontManager.instance.writeSecondaryFont(null)
                        updateFontSummaries()
                    }
                }.show()
            false
        }

        smartspaceFontPref.setOnPreferenceClickListener {
            smartspaceFontPicker.launch("application/x-font-ttf")
            false
        }
        // Same confirmation flow, clearing the smartspace slot.
        smartspaceResetPref.setOnPreferenceClickListener {
            NameDialog.NameDialogBuilder(requireContext())
                .apply {
                    setTitle(R.string.sp)
                    setNegativeButton(android.R.string.cancel, null)
                    setPositiveButton(R.string.so) { _, _ ->
                        CustomFontManager.instance.writeSmartspaceFont(null)
                        updateFontSummaries()
                    }
                }.show()
            false
        }

        // All three font objects are reset before the change is accepted. Returning true lets the
        // new value be stored.
        textStylePref.setOnPreferenceChangeListener { _, _ ->
            CustomFontManager.primaryFont.reset()
            CustomFontManager.smartspaceFont.reset()
            CustomFontManager.secondaryFont.reset()
            true
        }
        // Same reset as the text-style change, run when the condensed setting flips.
        condensedTextPref.setOnPreferenceChangeListener { _, _ ->
            CustomFontManager.primaryFont.reset()
            CustomFontManager.smartspaceFont.reset()
            CustomFontManager.secondaryFont.reset()
            true
        }

        // Fills the summaries when the screen is built. The job belongs to lifecycleScope, so it
        // is cancelled when the fragment's lifecycle is destroyed.
        updateFontSummaries()
    }
}
