package projekt.launcher.views

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.android.launcher3.CustomFontManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import projekt.launcher.App
import projekt.launcher.R

class FontViewPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {
    var holder: PreferenceViewHolder? = null

    val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "primary_font_id" || key == "secondary_font_id" || key == "smartspace_font_id" ||
                key == "pref_text_style" || key == "pref_use_condensed_text"
            ) updateView()
        }

    override fun onAttached() {
        super.onAttached()
        App.preferences.registerPrefsListener(preferenceListener)
    }

    fun updateView() = GlobalScope.launch(Dispatchers.IO) {
        val holder = holder ?: return@launch

        val typeface = arrayOfNulls<Typeface>(3)
        typeface[0] = if (CustomFontManager.instance.primaryFontFile.exists()) {
            Typeface.createFromFile(CustomFontManager.instance.primaryFontFile)
        } else {
            val textStyle = App.preferences.textStyle
            val isBold = textStyle == 1 || textStyle == 3
            val isItalic = textStyle == 2 || textStyle == 3
            ResourcesCompat.getFont(
                App.instance, if (App.preferences.isCondensedTextUsed) {
                    if (isBold && isItalic) R.font.h else if (isBold) R.font.g else if (isItalic) R.font.i else R.font.f
                } else {
                    if (isBold && isItalic) R.font.e else if (isBold) R.font.d else if (isItalic) R.font.j else R.font.c
                }
            )
        }

        typeface[1] = if (CustomFontManager.instance.secondaryFontFile.exists()) {
            Typeface.createFromFile(CustomFontManager.instance.secondaryFontFile)
        } else {
            val textStyle = App.preferences.textStyle
            val isBold = textStyle == 1 || textStyle == 3
            val isItalic = textStyle == 2 || textStyle == 3
            ResourcesCompat.getFont(
                App.instance, if (App.preferences.isCondensedTextUsed) {
                    if (isBold && isItalic) R.font.h else if (isBold) R.font.g else if (isItalic) R.font.i else R.font.f
                } else {
                    if (isBold && isItalic) R.font.e else if (isBold) R.font.d else if (isItalic) R.font.j else R.font.c
                }
            )
        }

        typeface[2] = if (CustomFontManager.instance.smartspaceFontFile.exists()) {
            Typeface.createFromFile(CustomFontManager.instance.smartspaceFontFile)
        } else {
            ResourcesCompat.getFont(App.instance, R.font.b)
        }

        // Views may only change on the main thread.
        withContext(Dispatchers.Main) {
            (holder.findViewById(R.id.oe) as TextView).typeface = typeface[0]
            (holder.findViewById(R.id.of) as TextView).typeface = typeface[1]
            (holder.findViewById(R.id.og) as TextView).typeface = typeface[2]
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        this.holder = holder
        updateView()
    }
}
