package projekt.launcher.views.smartspace

import android.content.Context
import android.icu.text.DateFormat
import android.util.AttributeSet
import android.widget.TextView
import projekt.launcher.App
import java.util.Date
import java.util.Locale

/**
 * The smartspace's date, such as "Thursday, December 17", or the time while the smartspace shows
 * the time (pref_smartspace_show_time); set afresh each time the view is reported visible.
 */
class IcuDateTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (!isVisible) return
        val skeleton = if (!App.preferences.prefs.getBoolean("pref_smartspace_show_time", false)) "EEEEMMMMd"
            else if (android.text.format.DateFormat.is24HourFormat(context)) "Hm" else "hm"
        text = DateFormat.getInstanceForSkeleton(skeleton, Locale.getDefault()).format(Date())
    }
}
