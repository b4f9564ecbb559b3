/*
 * Robolectric tests of the typography and colour settings screens. open() starts the settings,
 * clicks a preference on the first screen to move to another screen, and keeps the activity so
 * that tests can read the activities it starts and hand back results. The font tests feed a
 * generated font file or unreadable bytes and check the summary each preference shows, and the
 * colour test goes through every colour dialog, then checks the stored prefs, the saved palette
 * and how the glow view draws.
 */
package projekt.launcher

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.color.setArgbColor
import com.afollestad.materialdialogs.color.setPage
import com.android.launcher3.CustomFontManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.fragments.theming.TypographyFragment
import projekt.launcher.views.PassiveGlowView
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class TypographyColorsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = App.preferences.prefs
    /**
     * Set only by open(); reading it before a call to open() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: SettingsActivity


    private fun open(key: String): Fragment {
        val host = startSettings()
        activity = host.requireActivity() as SettingsActivity
        (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat)
            .findPreference<Preference>(key)!!.performClick()
        // Idling lets the navigation run before the new primary fragment is read.
        idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** A font file whose name table gives the family name, as Windows records it (UTF-16BE). */
    private fun fontFile(family: String): File {
        val name = family.toByteArray(Charsets.UTF_16BE)
        // The size is the sum of what is written below (12, 16 and 18 bytes, then the name), so
        // array() holds exactly the file with no trailing zeros.
        val font = ByteBuffer.allocate(12 + 16 + 18 + name.size)
        font.putInt(0x00010000).putShort(1).putShort(16).putShort(0).putShort(0)
        // 28 equals the 12 + 16 bytes written before the next part, and 18 + name.size is the
        // number of bytes that follow from there.
        font.putInt(0x6e616d65).putInt(0).putInt(28).putInt(18 + name.size)
        font.putShort(0).putShort(1).putShort(18)
        // The length is in bytes, so "Test Sans", 9 characters, gives 18.
        font.putShort(3).putShort(1).putShort(0x409).putShort(1).putShort(name.size.toShort()).putShort(0)
        font.put(name)
        return File.createTempFile("font", ".ttf").apply { writeBytes(font.array()) }
    }

    @Test
    fun pickedFontShowsItsFamilyAndResetsToTheDefault() {
        val typography = open("typography_fragment") as TypographyFragment
        val primary = typography.findPreference<Preference>("pref_font_primary")!!
        // Before any font is picked the summary is the string v5; it is polled rather than read
        // once.
        waitFor { primary.summary == app.getString(R.string.v5) }

        primary.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Hands the file's Uri back as if it had been chosen in the picker, which then leads to
        // the family name as summary.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(fontFile("Test Sans"))))
        waitFor { primary.summary == "Test Sans" }

        typography.findPreference<Preference>("pref_font_reset_primary")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        waitFor { primary.summary == app.getString(R.string.v5) }
        // The reset also deletes the stored primary font file.
        assertEquals(false, CustomFontManager.instance.primaryFontFile.exists())
    }

    @Test
    fun unreadableFontShowsThePlaceholderName() {
        // The unreadable bytes are stored before the screen opens, so the summary falls back to
        // the placeholder name.
        CustomFontManager.instance.writeSecondaryFont("not a font".byteInputStream())
        val typography = open("typography_fragment") as TypographyFragment
        val secondary = typography.findPreference<Preference>("pref_font_secondary")!!
        waitFor { secondary.summary == "custom_secondary_font" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eachColourReachesItsPref() {
        // Maps each preference on the colour screen to the pref it stores. mapOf keeps insertion
        // order, which the palette and glow checks below depend on.
        val keys = mapOf("scrim" to "pref_custom_drawer_background_color", "smartspace_color" to "pref_smartspace_color",
            "drawer_scroll_indicator" to "pref_drawer_scroll_indicator", "folder_background" to "pref_folder_background_color",
            "notification_badge" to "pref_notification_badge_color", "top_glow" to "pref_enable_custom_gradient_top_glow_color",
            "bottom_glow" to "pref_enable_custom_gradient_bottom_glow_color", "allapps_qsb" to "pref_drawer_qsb_color",
            "dock_indicator" to "pref_dock_indicator_color", "workspace_qsb" to "pref_workspace_qsb_color",
            "dock_background" to "pref_dock_background_color", "gicon_qsb_drawer" to "pref_gicon_qsb_drawer_color",
            "gicon_qsb" to "pref_gicon_qsb_color")
        val colors = open("colors_fragment") as PreferenceFragmentCompat
        // Each step adds 1 to the blue channel, so the 13 keys get distinct colours with blue
        // running from 30 to 42 and no carry into green.
        var color = Color.rgb(10, 20, 30)
        for ((key, pref) in keys) {
            colors.findPreference<Preference>(key)!!.performClick()
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() is MaterialDialog }
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            // Moves to the dialog's second page (index 1) before setting the ARGB value.
            dialog.setPage(1)
            dialog.setArgbColor(color)
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            idle()
            // The key is the failure message, so a failing check names its preference.
            assertEquals(key, color, prefs.getInt(pref, 0))
            color += 1
        }
        // The palette lists the newest colour first: the last two picked were color - 1 and color
        // - 2.
        assertEquals(listOf(color - 1, color - 2), prefs.getString("pref_saved_palette", "")!!.split(',').take(2).map { it.toInt() })

        // The glow colours take effect: LauncherPrefs reads them and the glow view draws them.
        val bottom = prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", 0)
        // Top glow is picked just before bottom glow, so its colour is one lower.
        assertEquals(bottom - 1, App.preferences.gradientTopGlowColor)
        assertEquals(bottom, App.preferences.gradientBottomGlowColor)
        val glow = PassiveGlowView(app, null)
        // Laid out at 10 x 400 so that the bitmap below matches the view's size.
        FrameLayout(app).apply { addView(glow) }.layout(0, 0, 10, 400)
        val drawn = Bitmap.createBitmap(10, 400, Bitmap.Config.ARGB_8888).also { glow.draw(Canvas(it)) }
        // The bottom row, y = 399, must match the bottom glow colour within 1, allowing for
        // rounding in the drawn gradient.
        assertTrue(abs(drawn.getPixel(5, 399) - bottom) <= 1)
    }
}
