package projekt.launcher.views

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SeekBarPreference

/** A whole-number setting on a seek bar, from app:min to android:max. */
class SeekbarPreference(context: Context, attrs: AttributeSet?) : SeekBarPreference(context, attrs)
