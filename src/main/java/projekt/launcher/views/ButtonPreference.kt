package projekt.launcher.views

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat

/** An on/off setting whose state can also change from outside, then shown again by refreshPreview. */
class ButtonPreference(context: Context, attrs: AttributeSet?) : SwitchPreferenceCompat(context, attrs) {
    fun refreshPreview() = notifyChanged()
}
