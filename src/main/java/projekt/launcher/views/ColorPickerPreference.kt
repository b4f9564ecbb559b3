/*
 * Keeps its colour in a field, loaded from the persisted int or the XML default, and paints it on
 * the swatch each time the row binds. Callers set color and then call refreshPreview to rebind.
 */
package projekt.launcher.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import projekt.launcher.R

/** A colour setting, shown as a swatch beside its title. */
class ColorPickerPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    var color = 0

    init {
        widgetLayoutResource = R.layout.color_swatch
    }

    /**
     * The XML default is read as an int, and 0 when the attribute holds none.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, 0)

    override fun onSetInitialValue(defaultValue: Any?) {
        // With no default given, 0 is the fallback for getPersistedInt.
        color = getPersistedInt(defaultValue as Int? ?: 0)
    }

    /** Shows the current colour in the swatch. */
    fun refreshPreview() = notifyChanged()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.findViewById(R.id.color_swatch).setBackgroundColor(color)
    }
}
