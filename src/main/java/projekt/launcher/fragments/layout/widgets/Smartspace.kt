/*
 * Builds the smartspace settings screen from an XML resource and wires its preferences to the
 * shared App.preferences store. Turning events on or off goes through
 * CalendarPermissionChangeListener. It asks for READ_CALENDAR with Dexter and changes the events
 * switch, and the visibility of the time, date and calendar-list entries, only once the permission
 * is granted. The weather location entry opens a dialog whose auto/manual radio buttons depend on
 * ACCESS_FINE_LOCATION and whose OK button commits the mode and city name. Calendar choices and
 * the time/date exclusion are committed to the shared preferences on each tap, while the calendar
 * app picker passes the choice to AppPickerClickListener.
 */
package projekt.launcher.fragments.layout.widgets

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_CALENDAR
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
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

    /**
     * Cancels the dialog it is attached to; being an object, a single instance serves every dialog
     * that uses it. The non-null assertion throws if the dialog argument is null.
     */
    private object CancelDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.cancel()
    }

    /**
     * Closes the calendar choice dialog from its OK button; choices are already committed on each
     * tap, so closing is all that is left.
     */
    private object DismissDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.dismiss()
    }

    /**
     * Opens the system app-details screen for this package so a permanently denied permission can
     * be granted by hand. It is inner so it can reach the fragment's requireContext and
     * startActivity.
     */
    private inner class OpenAppSettingsClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = fromParts("package", requireContext().packageName, null)
            startActivity(intent)
        }
    }

    /**
     * Keeps the preferences whose state depends on the events switch, so the permission callback
     * can update them once Dexter reports a result.
     */
    private inner class CalendarPermissionChangeListener(
        private val showTime: SwitchPreference,
        private val showDate: SwitchPreference,
        private val calendar: SmartspaceCalendar,
        private val calendarEvents: Preference,
        private val showEvents: SwitchPreference
    ) : Preference.OnPreferenceChangeListener {

        override fun onPreferenceChange(
            preference: Preference,
            newValue: Any?
        ): Boolean {
            // The listener keeps newValue, so the permission result, not this method, decides
            // whether the value is applied.
            val listener = CalendarPermissionListener(newValue)
            Dexter.withContext(requireContext())
                .withPermission(READ_CALENDAR)
                .withListener(listener)
                .check()
            // Returning false keeps the preference from storing newValue itself. Only the granted
            // branch passes it on, through showEvents.isChecked, so a denied or cancelled
            // request leaves the switch as it was.
            return false
        }

        /**
         * Applies or drops the pending switch value depending on the READ_CALENDAR outcome.
         */
        private inner class CalendarPermissionListener(
            private val newValue: Any?
        ) : PermissionListener {

            /**
             * Turning events on hides time and date, and turning them off shows both again. The
             * calendar list is read again here because access has just been granted.
             */
            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                showTime.isVisible = !(newValue as Boolean)
                showDate.isVisible = !(newValue as Boolean)
                selectedCalendars = calendar.listOfCalendars
                // calendarEvents gets true only when events are being turned on and at least one
                // calendar is listed. With no calendars it gets false either way.
                calendarEvents.isVisible = (newValue as Boolean) && selectedCalendars.size > 0
                // Setting isChecked directly stores the value that onPreferenceChange refused to
                // store.
                showEvents.isChecked = newValue as Boolean
            }

            /**
             * A plain denial does nothing, so the switch keeps its old state. Only a permanent
             * denial offers the app-details screen.
             */
            override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                if (response!!.isPermanentlyDenied) {
                    val builder = NameDialog.NameDialogBuilder(requireContext())
                    builder.setTitle(R.string.qs)
                    builder.setMessage(R.string.qt)
                    builder.setPositiveButton(
                        android.R.string.ok,
                        OpenAppSettingsClickListener()
                    )
                    builder.show()
                }
            }

            /**
             * Shows a rationale dialog; OK resumes the pending request through the token and
             * Cancel cancels it.
             */
            override fun onPermissionRationaleShouldBeShown(
                request: PermissionRequest?,
                token: PermissionToken?
            ) {
                val builder = NameDialog.NameDialogBuilder(requireContext())
                builder.setTitle(R.string.qs)
                builder.setMessage(R.string.qt)
                builder.setPositiveButton(
                    android.R.string.ok
                ) { _: DialogInterface?, _: Int -> token!!.continuePermissionRequest() }
                builder.setNegativeButton(
                    android.R.string.cancel
                ) { _: DialogInterface?, _: Int -> token!!.cancelPermissionRequest() }
                builder.show()
            }
        }
    }

    /**
     * Looked up lazily because findPreference finds nothing until addPreferencesFromResource has
     * run in onCreatePreferences. The !! throws if the key is missing from the XML.
     */
    private val temperatureUnitPreference: ListPreference by lazy {
        findPreference<ListPreference>("pref_temperature_unit")!!
    }

    /**
     * Lazy for the same reason; its summary and click handler are set at the end of
     * onCreatePreferences.
     */
    private val calendarAppPreference: Preference by lazy {
        findPreference<Preference>("pref_calendar_app")!!
    }

    /**
     * Fetched once, when the calendar app picker first reads it, and reused for later picks.
     */
    private val launcherActivityInfos: MutableList<LauncherActivityInfo> by lazy {
        DeviceState.getActivityList(requireContext())
    }

    /**
     * Calendar names offered in the choice dialog, filled from SmartspaceCalendar here and read
     * again when calendar permission is granted.
     */
    var selectedCalendars: HashSet<String> = HashSet()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run first, because every findPreference below depends on the inflated XML.
        addPreferencesFromResource(R.xml.al)

        // Sets the list to the stored unit so it shows the current choice.
        temperatureUnitPreference.value = App.preferences.temperatureUnit

        val showTime =
            findPreference<SwitchPreference>("pref_smartspace_show_time")!!
        val showDate =
            findPreference<SwitchPreference>("pref_smartspace_show_date")!!
        // Each listener returns false and, when the preference's isChecked is
        // true, passes false to the other one and commits false for the other key. Time and date
        // are therefore never both stored as true through these taps.
        showTime.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Example: with date on, a tap that leaves time checked sets date unchecked and
            // commits false for it. A tap that leaves time unchecked changes nothing else.
            if (showTime.isChecked) {
                showDate.isChecked = false
                App.preferences.prefs.edit().putBoolean("pref_smartspace_show_date", false).commit()
            }
            false
        }
        showDate.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            if (showDate.isChecked) {
                showTime.isChecked = false
                App.preferences.prefs.edit().putBoolean("pref_smartspace_show_time", false).commit()
            }
            false
        }

        val showWeather =
            findPreference<SwitchPreference>("pref_smartspace_show_weather")!!
        val weatherLocationPref =
            findPreference<Preference>("pref_smartspace_weather_location")!!
        // Only visibility changes here; returning true lets the switch store the new value itself.
        showWeather.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference?, newValue: Any? ->
            val selected: Boolean = newValue as Boolean
            temperatureUnitPreference.isVisible = selected
            weatherLocationPref.isVisible = selected
            true
        }

        // The initial visibility follows the stored switch state, since the change listener runs
        // only on later changes.
        temperatureUnitPreference.isVisible = showWeather.isChecked
        weatherLocationPref.isVisible = showWeather.isChecked
        weatherLocationPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The layout is inflated with no parent and then handed to the dialog. Each missing
            // view throws with its resource name at this point.
            val view: View = layoutInflater.inflate(R.layout.fs, null, false)
            val text = view.findViewById<EditText?>(R.id.ie)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ie))
            val button = view.findViewById<RadioButton?>(R.id.l2)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.l2))
            val button1 = view.findViewById<RadioButton?>(R.id.l3)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.l3))
            // The cast requires the layout's root view to be a LinearLayout.
            val binding = WeatherLocationDialogBinding(view as LinearLayout, text, button, button1)
            binding.apply {
                // button.isPressed separates a user tap from the isChecked assignments made in
                // code, so only a tap on auto starts a location permission request.
                radioAuto.setOnCheckedChangeListener { button, isChecked ->
                    // Choosing the automatic location first needs the location permission
                    if (isChecked && button.isPressed) {
                        // On grant the auto choice stands and the city field is locked. On denial
                        // the dialog falls back to manual with the field editable.
                        val locationListener = object : PermissionListener {
                            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                                radioAuto.isChecked = true
                                radioManual.isChecked = false
                                manualCityName.isEnabled = false
                            }

                            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                                radioAuto.isChecked = false
                                radioManual.isChecked = true
                                manualCityName.isEnabled = true
                                // Only a permanent denial offers the app-details screen; a plain
                                // denial just reverts to manual.
                                if (response.isPermanentlyDenied) {
                                    val builder = NameDialog.NameDialogBuilder(requireContext())
                                    builder.setTitle(R.string.qu)
                                    builder.setMessage(R.string.qv)
                                    builder.setPositiveButton(
                                        android.R.string.ok
                                    ) { _: DialogInterface?, _: Int ->
                                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.data = fromParts("package", requireContext().packageName, null)
                                        startActivity(intent)
                                    }
                                    builder.show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken) {
                                val builder = NameDialog.NameDialogBuilder(requireContext())
                                builder.setTitle(R.string.qu)
                                builder.setMessage(R.string.qv)
                                builder.setPositiveButton(
                                    android.R.string.ok
                                ) { _: DialogInterface?, _: Int -> token.continuePermissionRequest() }
                                builder.setNegativeButton(
                                    android.R.string.cancel
                                ) { _: DialogInterface?, _: Int -> token.cancelPermissionRequest() }
                                builder.show()
                            }
                        }
                        Dexter.withContext(requireContext())
                            .withPermission(ACCESS_FINE_LOCATION)
                            .withListener(locationListener)
                            .check()
                    } else {
                        // Unchecking, or a change made in code, just mirrors the state: auto off
                        // means manual on and the city field editable.
                        radioAuto.isChecked = isChecked
                        radioManual.isChecked = !isChecked
                        manualCityName.isEnabled = !isChecked
                    }
                }
            }
            // A tap on manual sets auto to the opposite state, and the city field follows manual
            // whether or not it was tapped.
            binding.radioManual.setOnCheckedChangeListener { button, isChecked ->
                if (button.isPressed) binding.radioAuto.isChecked = !isChecked
                binding.manualCityName.isEnabled = isChecked
            }
            // Auto starts checked only when it is stored as auto and location permission is still
            // granted. Example: stored true with the permission revoked opens with manual
            // selected. These assignments run without a press, so no request starts.
            binding.radioAuto.isChecked = App.preferences.prefs
                ?.getBoolean("pref_weather_location_auto", false)!!
                && ContextCompat
                .checkSelfPermission(App.instance, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED

            binding.radioManual.isChecked = !binding.radioAuto.isChecked
            // The field is filled with the stored city even when auto is selected; it is only
            // disabled.
            binding.manualCityName.setText(App.preferences.locationSelected)
            val builder = NameDialog.NameDialogBuilder(requireContext())
            builder.setView(binding.root)
            builder.setTitle(R.string.wf)
            builder.setPositiveButton(
                android.R.string.ok
            ) { _: DialogInterface?, _: Int ->
                val auto: Boolean = binding.radioAuto.isChecked
                App.preferences.prefs.edit().putBoolean("pref_weather_location_auto", auto).commit()
                val owmLocation: String = binding.manualCityName.text.toString()
                App.preferences.prefs.edit().putString("pref_weather_owm_location", owmLocation).commit()
                val weatherLocation: String = if (auto)
                    getString(R.string.un)
                else
                    binding.manualCityName.text.toString()
                weatherLocationPref.summary = weatherLocation
            }
            builder.setNegativeButton(
                android.R.string.cancel, CancelDialogClickListener
            )
            builder.show()
            // Returning false leaves the click to the default handling once the dialog is shown.
            false
        }
        // The summary follows the same rule as the dialog's initial state: the un label only with
        // the stored flag and granted permission, otherwise the stored city. The !! throws if no
        // city is stored.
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

        val calendarEvents =
            findPreference<Preference>("pref_calendar_events")!!
        // Created once for this screen and shared with the permission listener, which reads
        // listOfCalendars again.
        val calendar = SmartspaceCalendar(requireContext())
        selectedCalendars = calendar.listOfCalendars
        calendarEvents.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // A snapshot of selectedCalendars is taken when the dialog opens. `which` indexes into
            // this array, and checked marks the entries already in the stored set.
            val calendars: Array<String> = selectedCalendars.toTypedArray()
            // A mutable copy is made because a set returned by getStringSet must not be modified
            // in place; each tap commits the whole copy.
            val chosen: MutableSet<String> = App.preferences.prefs
                .getStringSet("pref_calendar_events_values", LinkedHashSet())!!.toMutableSet()
            val checked = BooleanArray(calendars.size) { chosen.contains(calendars[it]) }

            val builder = NameDialog.NameDialogBuilder(requireContext())
            builder.setTitle(R.string.uh)
            val listener = DialogInterface.OnMultiChoiceClickListener { _, which, isChecked ->
                if (isChecked) chosen.add(calendars[which]) else chosen.remove(calendars[which])
                // Example: with calendars [A, B] and {A} stored, checking B commits {A, B} at
                // once, so OK only needs to close the dialog.
                App.preferences.prefs.edit().putStringSet("pref_calendar_events_values", chosen).commit()
            }
            builder.setMultiChoiceItems(calendars, checked, listener)
            builder.setPositiveButton(
                android.R.string.ok, DismissDialogClickListener
            )
            builder.show()
            false
        }

        val showEvents =
            findPreference<SwitchPreference>("pref_smartspace_show_events")!!
        // While events are disabled, the switch is locked off and given the uf summary.
        if (App.preferences.calendarEventsDisabled) {
            showEvents.isEnabled = false
            showEvents.isChecked = false
            showEvents.setSummary(R.string.uf)
        }
        // The switch takes the stored flag only while READ_CALENDAR is granted and a calendar
        // provider exists. A revoked permission shows it as false.
        showEvents.isChecked = (
            !App.preferences.calendarEventsDisabled
            && App.preferences.isSmartspaceEventsShown
            && ContextCompat.checkSelfPermission(
                requireContext(), READ_CALENDAR) == PERMISSION_GRANTED
        )
        // Every user toggle, on or off, goes through the READ_CALENDAR check before anything is
        // stored.
        showEvents.onPreferenceChangeListener = CalendarPermissionChangeListener(
            showTime,
            showDate,
            calendar,
            calendarEvents,
            showEvents
        )
        // Events and time/date are never shown together. Example: with events checked, time and
        // date are hidden, and the calendar choice shows only if at least one calendar is listed.
        showTime.isVisible = !showEvents.isChecked
        showDate.isVisible = !showEvents.isChecked
        calendarEvents.isVisible = (showEvents.isChecked
                && selectedCalendars.size > 0)

        // The progress dialog cannot be cancelled, so it stays until the posted task has built and
        // shown the picker. Returning true marks the click as handled.
        calendarAppPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val progressDialog = ProgressDialog(requireContext())
            progressDialog.setMessage(getString(R.string.bx))
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.show()
            // Posted to the main thread executor so the click returns and the progress dialog can
            // appear before the picker is built.
            AppExecutors.getMainThreadExecutor()
                .execute(Runnable {
                    val context = requireContext()

                    val builder: NameDialog.NameDialogBuilder =
                        NameDialog.NameDialogBuilder(context)

                    // The adapter reads launcherActivityInfos, so the first pick triggers the lazy
                    // DeviceState lookup. The click listener receives the adapter, this fragment
                    // and calendarAppPreference.
                    val adapter = AppListHost(
                        context,
                        launcherActivityInfos, "pref_calendar_app", true
                    )
                    val listener = AppPickerClickListener(
                        adapter,
                        this@Smartspace, context, calendarAppPreference
                    )
                    builder.setAdapter(adapter, listener)

                    builder.show()
                    // The progress dialog closes only after the picker dialog is shown.
                    progressDialog.dismiss()
                })
            true
        }

        val launcherPrefs: LauncherPrefs = App.preferences
        // The summary falls back to the cv string when no app name is stored; the !! throws if
        // prefs is null.
        val defaultValue: String? = launcherPrefs.context.getString(R.string.cv)
        calendarAppPreference.summary = launcherPrefs.prefs?.getString("pref_calendar_app_name", defaultValue)!!
    }
}
