package projekt.launcher.fragments.layout.widgets

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_CALENDAR
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri.fromParts
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.android.launcher3.AppExecutors
import com.android.launcher3.AppListHost
import com.android.launcher3.AppPickerClickListener
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.DeviceState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.NameDialog
import com.android.launcher3.SmartspaceCalendar
import com.android.launcher3.WeatherLocationDialogBinding
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import projekt.launcher.App
import projekt.launcher.R
import java.util.HashSet
import java.util.LinkedHashSet

/**
 * Preference screen of the smartspace widget: time and date, weather and calendar events.
 */
class Smartspace : BasePreferenceFragment() {

    private object CancelDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.cancel()
    }

    private object DismissDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.dismiss()
    }

    /**
     * This is an inner class because it needs the fragment's context and startActivity.
     */
    private inner class OpenAppSettingsClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = fromParts("package", requireContext().packageName, null)
            startActivity(intent)
        }
    }

    /**
     * The constructor takes the time switch, the date switch, the calendar source, the calendar
     * events preference and the events switch itself, in that order.
     */
    private inner class CalendarPermissionChangeListener(
        private val preference: SwitchPreference,
        private val preference1: SwitchPreference,
        private val srb5qs: SmartspaceCalendar,
        private val preference2: Preference,
        private val preference3: SwitchPreference
    ) : Preference.OnPreferenceChangeListener {

        override fun onPreferenceChange(
            preference: Preference,
            newValue: Any?
        ): Boolean {
            val j = CalendarPermissionListener(newValue)
            Dexter.withContext(requireContext())
                .withPermission(READ_CALENDAR)
                .withListener(j)
                .check()
            // Returning false keeps the preference from storing newValue itself. Only the granted
            // branch passes it on, through preference3's Vr5pHk75WoLP7O, so a denied or cancelled
            // request leaves the switch as it was.
            return false
        }

        private inner class CalendarPermissionListener(
            private val newValue: Any?
        ) : PermissionListener {

            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                // The time and date preferences always get the opposite of the new events value.
                preference.isVisible = !(newValue as Boolean)
                preference1.isVisible = !(newValue as Boolean)
                // The calendar list is read again once the permission is granted, so it can hold
                // entries that could not be read before.
                selectedCalendars = srb5qs.listOfCalendars
                // preference2 gets true only when events are being turned on and at least one
                // calendar is listed. With no calendars it gets false either way.
                preference2.isVisible = (newValue as Boolean) && selectedCalendars.size > 0
                preference3.isChecked = newValue as Boolean
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                // A denial that is not permanent shows nothing, and the switch keeps its value.
                if (response!!.isPermanentlyDenied) {
                    val j = NameDialog.NameDialogBuilder(requireContext())
                    j.setTitle(R.string.qs)
                    j.setMessage(R.string.qt)
                    j.setPositiveButton(
                        android.R.string.ok,
                        OpenAppSettingsClickListener()
                    )
                    j.show()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                request: PermissionRequest?,
                token: PermissionToken?
            ) {
                val j = NameDialog.NameDialogBuilder(requireContext())
                j.setTitle(R.string.qs)
                j.setMessage(R.string.qt)
                j.setPositiveButton(
                    android.R.string.ok
                ) { _: DialogInterface?, _: Int -> token!!.continuePermissionRequest() }
                j.setNegativeButton(
                    android.R.string.cancel
                ) { _: DialogInterface?, _: Int -> token!!.cancelPermissionRequest() }
                j.show()
            }
        }
    }

    /**
     * This is resolved on first access. It needs addPreferencesFromResource to have run, otherwise
     * `!!` throws.
     */
    private val temperatureUnitPreference: ListPreference by lazy {
        findPreference<ListPreference>("pref_temperature_unit")!!
    }

    private val calendarAppPreference: Preference by lazy {
        findPreference<Preference>("pref_calendar_app")!!
    }

    /**
     * This list is loaded once per fragment instance. Apps installed after the first read do not
     * appear until the fragment is created again.
     */
    private val launcherActivityInfos: MutableList<LauncherActivityInfo> by lazy {
        DeviceState.getActivityList(requireContext())
    }

    /**
     * This is replaced in onCreatePreferences and again after a calendar permission grant, and it
     * is read by the calendar events dialog.
     */
    var selectedCalendars: HashSet<String> = HashSet()

    /**
     * The resource must be loaded first, because every findPreference below and the lazy
     * properties depend on it.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.al)

        val preference = this.temperatureUnitPreference
        preference.value = (
            App.preferences.temperatureUnit
        )

        val preference1 =
            findPreference<SwitchPreference>("pref_smartspace_show_time")!!
        val preference2 =
            findPreference<SwitchPreference>("pref_smartspace_show_date")!!
        // Each listener returns false and, when the preference's W1iTnRQ1XQwahg6AupAzq3ENJ is
        // true, passes false to the other one and commits false for the other key. Time and date
        // are therefore never both stored as true through these taps.
        preference1.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            if (preference1.isChecked) {
                preference2.isChecked = false
                val prefs1: SharedPreferences? = App.preferences.prefs
                val e: SharedPreferences.Editor? = prefs1?.edit()
                e!!.putBoolean("pref_smartspace_show_date", false)
                e.commit()
            }
            false
        }
        preference2.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            if (preference2.isChecked) {
                preference1.isChecked = false
                val prefs1: SharedPreferences? = App.preferences.prefs
                val e: SharedPreferences.Editor? = prefs1?.edit()
                e!!.putBoolean("pref_smartspace_show_time", false)
                e.commit()
            }
            false
        }

        val showWeather =
            findPreference<SwitchPreference>("pref_smartspace_show_weather")!!
        val weatherLocationPref =
            findPreference<Preference>("pref_smartspace_weather_location")!!
        // Returning true lets the switch store the value. Temperature unit and location then
        // follow it.
        showWeather.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference?, newValue: Any? ->
            val selected: Boolean = newValue as Boolean
            val preference13: ListPreference = temperatureUnitPreference
            preference13.isVisible = selected
            weatherLocationPref.isVisible = selected
            true
        }

        // The change listener fires only on later changes, so the dependent preferences are
        // matched to the stored switch state here.
        val preference8: ListPreference = temperatureUnitPreference
        preference8.isVisible = showWeather.isChecked
        weatherLocationPref.isVisible = showWeather.isChecked
        weatherLocationPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // If the inflated layout lacks any of the three views, this fails at once with a
            // NullPointerException.
            val view: View = layoutInflater.inflate(R.layout.fs, null, false)
            val text = view.findViewById<EditText?>(R.id.ie)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ie))
            val button = view.findViewById<RadioButton?>(R.id.l2)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.l2))
            val button1 = view.findViewById<RadioButton?>(R.id.l3)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.l3))
            val binding = WeatherLocationDialogBinding(view as LinearLayout, text, button, button1)
            binding.apply {
                // isPressed separates a user tap from the isChecked assignments made in code.
                // Without it, the assignments in the permission callbacks and in the initial setup
                // below would start another location permission request.
                radioAuto.setOnCheckedChangeListener { button, isChecked ->
                    // Choosing the automatic location first needs the location permission
                    if (isChecked && button.isPressed) {
                        val j5 = object : PermissionListener {
                            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                                radioAuto.isChecked = true
                                radioManual.isChecked = false
                                manualCityName.isEnabled = false
                            }

                            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                                // A refusal puts the radios back on manual even though the user
                                // tapped auto. A plain refusal shows nothing more; only a
                                // permanent one offers the app settings screen.
                                radioAuto.isChecked = false
                                radioManual.isChecked = true
                                manualCityName.isEnabled = true
                                if (response.isPermanentlyDenied) {
                                    val j6 = NameDialog.NameDialogBuilder(requireContext())
                                    j6.setTitle(R.string.qu)
                                    j6.setMessage(R.string.qv)
                                    j6.setPositiveButton(
                                        android.R.string.ok
                                    ) { _: DialogInterface?, _: Int ->
                                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.data = fromParts("package", requireContext().packageName, null)
                                        startActivity(intent)
                                    }
                                    j6.show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken) {
                                val j = NameDialog.NameDialogBuilder(requireContext())
                                j.setTitle(R.string.qu)
                                j.setMessage(R.string.qv)
                                j.setPositiveButton(
                                    android.R.string.ok
                                ) { _: DialogInterface?, _: Int -> token.continuePermissionRequest() }
                                j.setNegativeButton(
                                    android.R.string.cancel
                                ) { _: DialogInterface?, _: Int -> token.cancelPermissionRequest() }
                                j.show()
                            }
                        }
                        Dexter.withContext(requireContext())
                            .withPermission(ACCESS_FINE_LOCATION)
                            .withListener(j5)
                            .check()
                    } else {
                        radioAuto.isChecked = isChecked
                        radioManual.isChecked = !isChecked
                        manualCityName.isEnabled = !isChecked
                    }
                }
            }
            binding.radioManual.setOnCheckedChangeListener { button, isChecked ->
                if (button.isPressed) binding.radioAuto.isChecked = !isChecked
                binding.manualCityName.isEnabled = isChecked
            }
            // Auto is shown only when the saved flag is set and the location permission is still
            // granted. If the permission was revoked since the last save, the dialog opens on
            // manual.
            binding.radioAuto.isChecked = App.preferences.prefs
                ?.getBoolean("pref_weather_location_auto", false)!!
                && ContextCompat
                .checkSelfPermission(App.instance, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED

            // The listeners are attached before these assignments. When the new state differs,
            // their code-driven branches run and set manualCityName's enabled state to match the
            // stored choice.
            binding.radioManual.isChecked = !binding.radioAuto.isChecked
            binding.manualCityName.setText(App.preferences.locationSelected)
            val j = NameDialog.NameDialogBuilder(requireContext())
            j.setView(binding.root)
            j.setTitle(R.string.wf)
            j.setPositiveButton(
                android.R.string.ok
            ) { _: DialogInterface?, _: Int ->
                val auto: Boolean = binding.radioAuto.isChecked
                val prefs1: SharedPreferences? =
                    App.preferences.prefs
                val e: SharedPreferences.Editor? = prefs1?.edit()
                // The typed city is saved even in auto mode, so switching back to manual later
                // keeps it.
                e!!.putBoolean("pref_weather_location_auto", auto)
                e.commit()
                val ohy: LauncherPrefs = App.preferences
                val owmLocation: String = binding.manualCityName.text.toString()
                val prefs: SharedPreferences = ohy.prefs
                val ohy1: SharedPreferences.Editor? = prefs.edit()
                ohy1!!.putString("pref_weather_owm_location", owmLocation)
                ohy1.commit()
                // In auto mode the summary shows a fixed string instead of the city text.
                val weatherLocation: String = if (auto)
                    getString(R.string.un)
                else
                    binding.manualCityName.text.toString()
                weatherLocationPref.summary = weatherLocation
            }
            j.setNegativeButton(
                android.R.string.cancel, CancelDialogClickListener
            )
            j.show()
            // Returning false leaves the click unconsumed, so the default handling still runs
            // after the dialog opens.
            false
        }
        // This uses the same test as the dialog's initial radio state, so the summary and the
        // dialog agree when the screen opens.
        weatherLocationPref.summary = (
            if (App.preferences.prefs
                    ?.getBoolean("pref_weather_location_auto", false)!!
                && ContextCompat.checkSelfPermission(
                    App.instance, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
        )
            getString(R.string.un)
        else
            App.preferences.locationSelected!!
        )

        val preference9 =
            findPreference<Preference>("pref_calendar_events")!!
        val srb5qs = SmartspaceCalendar(requireContext())
        selectedCalendars = srb5qs.listOfCalendars
        preference9.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // A snapshot of selectedCalendars is taken when the dialog opens. `which` indexes into
            // this array, and zs marks the entries already in the stored set.
            val os: Array<String> = selectedCalendars.toTypedArray()
            val prefs: MutableSet<String> = App.preferences.prefs
                .getStringSet("pref_calendar_events_values", LinkedHashSet())!!.toMutableSet()
            val zs = BooleanArray(os.size) { prefs.contains(os[it]) }

            val j = NameDialog.NameDialogBuilder(requireContext())
            j.setTitle(R.string.uh)
            val j1 = DialogInterface.OnMultiChoiceClickListener { _, which, isChecked ->
                if (isChecked) prefs.add(os[which]) else prefs.remove(os[which])
                val editor = App.preferences
                val pref2: SharedPreferences = editor.prefs
                val e: SharedPreferences.Editor = pref2.edit()
                e.putStringSet("pref_calendar_events_values", prefs)
                e.commit()
            }
            j.setMultiChoiceItems(os, zs, j1)
            j.setPositiveButton(
                android.R.string.ok, DismissDialogClickListener
            )
            j.show()
            false
        }

        val preference10 =
            findPreference<SwitchPreference>("pref_smartspace_show_events")!!
        if (App.preferences.calendarEventsDisabled) {
            preference10.isEnabled = false
            preference10.isChecked = false
            preference10.setSummary(R.string.uf)
        }
        // The switch takes the stored flag only while READ_CALENDAR is granted and a calendar
        // provider exists. A revoked permission shows it as false.
        preference10.isChecked = (
            !App.preferences.calendarEventsDisabled
            && App.preferences.isSmartspaceEventsShown
            && ContextCompat.checkSelfPermission(
                requireContext(), READ_CALENDAR) == PERMISSION_GRANTED
        )
        preference10.onPreferenceChangeListener = CalendarPermissionChangeListener(
            preference1,
            preference2,
            srb5qs,
            preference9,
            preference10
        )
        // These lines apply the same rules as CalendarPermissionChangeListener, this time using
        // the switch's current state.
        preference1.isVisible = !preference10.isChecked
        preference2.isVisible = !preference10.isChecked
        preference9.isVisible = (preference10.isChecked
                && selectedCalendars.size > 0)

        calendarAppPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val progressDialog = ProgressDialog(requireContext())
            progressDialog.setMessage(getString(R.string.bx))
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.show()
            // The app list is first read inside this runnable, so its lazy load happens there. The
            // non-cancelable progress dialog covers the wait and closes only after the picker has
            // been shown.
            AppExecutors.getMainThreadExecutor()
                .execute(Runnable {
                    val preference13 = calendarAppPreference
                    val context = requireContext()

                    val j: NameDialog.NameDialogBuilder =
                        NameDialog.NameDialogBuilder(context)
                    val value = launcherActivityInfos

                    val k = AppListHost(
                        context,
                        value, "pref_calendar_app", true
                    )
                    val h = AppPickerClickListener(
                        k,
                        this@Smartspace, context, preference13
                    )
                    j.setAdapter(k, h)

                    j.show()
                    progressDialog.dismiss()
                })
            true
        }

        val preference12 = calendarAppPreference
        val ohy: LauncherPrefs = App.preferences
        // When no calendar app name is stored, the summary falls back to R.string.cv.
        val defaultValue: String? = ohy.context.getString(R.string.cv)
        val string: String? = ohy.prefs?.getString("pref_calendar_app_name", defaultValue)
        preference12.summary = string!!
    }
}
