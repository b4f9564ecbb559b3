/*
 * Shows the launcher's smartspace strip, which switches between two card layouts: one for when the
 * calendar has an upcoming event and one that shows the date, each optionally with weather.
 * Control starts at onFinishInflate, which binds the child views, and updateSmartspace then does
 * the main work: it decides whether events exist, swaps the layout through reinflateLayout when
 * that answer changes, fills the views, and starts a weather fetch. The location, weather,
 * preference and time-tick helpers are all built with this view, and this view is itself a
 * Runnable whose run simply repeats the update. The time-tick receiver is registered during an
 * update and removed on detach. Every step is skipped when smartspaceEnabled is false.
 */
package projekt.launcher.views.smartspace

import android.Manifest
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.launcher3.AppExecutors
import com.android.launcher3.BubbleTextView
import com.android.launcher3.CalendarEvents
import com.android.launcher3.CardLocationListener
import com.android.launcher3.CustomFontManager
import com.android.launcher3.DateLocationListener
import com.android.launcher3.DeviceFlags
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LocationClient
import com.android.launcher3.LocationClients
import com.android.launcher3.LocationUpdateCallback
import com.android.launcher3.PendingTaskImpl
import com.android.launcher3.SecondaryClickListener
import com.android.launcher3.SmartspaceClickListener
import com.android.launcher3.SmartspaceLocationCallback
import com.android.launcher3.SmartspacePopupShortcut
import com.android.launcher3.SmartspacePreferenceListener
import com.android.launcher3.SmartspaceWeatherCallback
import com.android.launcher3.TimeTickReceiver
import com.android.launcher3.WeatherProvider
import com.android.launcher3.popup.PopupContainerWithArrow

import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.utils.weather.OwmWeatherProvider

class SmartspaceView
    /**
     * Only the (Context, AttributeSet) constructor exists, so the view is created by layout
     * inflation, and defStyleAttr is fixed at 0.
     */
    constructor(context: Context, attr: AttributeSet) : FrameLayout(context, attr, 0),
        ValueAnimator.AnimatorUpdateListener, View.OnClickListener, View.OnLongClickListener, Runnable {
        // These references stay null until bindViews finds them. They are used only through safe
        // calls, so an ID that is missing from one of the two layouts is simply ignored.
        private var cardContainer: ViewGroup? = null
        private var weatherCardContainer: ViewGroup? = null
        private var iconView: ImageView? = null
        private var accessoryIconView: ImageView? = null
        private var trailingIconView: ImageView? = null
        private var titleView: TextView? = null
        private var subtitleView: TextView? = null
        private var extraTextView: TextView? = null
        private var dateView: IcuDateTextView? = null
        private var weatherView: View? = null
        private var weatherContainer: ViewGroup? = null
        private var secondaryTextView: TextView? = null
        private var auxiliaryView: View? = null
        private var shortcutView: BubbleTextView? = null
        // This is non-null only while the receiver is registered. updateSmartspace checks it so
        // that repeated updates register at most one receiver until unregisterTimeTick clears it.
        private var timeTickReceiver: BroadcastReceiver? = null

        private val backgroundRes = R.drawable.cb
        private val clickListener: View.OnClickListener = SmartspaceClickListener(context)
        private val secondaryClickListener: View.OnClickListener = SecondaryClickListener(context)
        private val calendarProvider = CalendarEvents(context)
        // Read once when the view is constructed. Later preference changes do not affect this
        // instance, so binding and updating stay disabled until the view is created again.
        private val smartspaceEnabled = App.preferences.prefs.getBoolean("pref_smartspace", false)
            || App.preferences.isMinusOneEnabled
        private var weatherProvider: WeatherProvider = OwmWeatherProvider(context)
        private var locationClient: LocationClient =
            LocationClients.getClient(context)
        // locationCallback is the callback that onDetachedFromWindow removes from locationClient.
        private val locationCallback: LocationUpdateCallback = SmartspaceLocationCallback(this)
        private val weatherCallback: WeatherProvider.Callback = SmartspaceWeatherCallback(this)
        private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener =
            SmartspacePreferenceListener(this)
        // Records which layout is currently bound. It starts false, so the first update reinflates
        // only if events are found, and it also gates the date visibility in setDateVisibility.
        private var hasUpcomingEvents = false

        // bindViews has to run here because the children exist only after inflation. The tag gives
        // the popup code an ItemInfo whose target component is built from this context and an
        // empty class name.
        override fun onFinishInflate() {
            super.onFinishInflate()
            bindViews()
            shortcutView = findViewById(R.id.fe)
            shortcutView?.run {
                tag = object : ItemInfo() {
                    override fun getTargetComponent(): ComponentName {
                        return ComponentName(this@SmartspaceView.context, "")
                    }
                }
            }
            shortcutView?.contentDescription = ""
            App.preferences.prefs.registerOnSharedPreferenceChangeListener(preferenceListener)
        }

        // Each attach refreshes the content. This also registers the time-tick receiver again
        // after onDetachedFromWindow removed it.
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            updateSmartspace()
        }

        override fun onClick(v: View) {}

        // Shows a popup anchored on shortcutView that holds a single SmartspacePopupShortcut and
        // two empty lists. If a popup is already open, it clears focus and returns false, so the
        // long press is not consumed.
        override fun onLongClick(view: View): Boolean {
            val launcher = Launcher.getLauncher(context)
            if (PopupContainerWithArrow.getOpen(launcher) != null) {
                shortcutView?.clearFocus()
                return false
            }

            // The popup is inflated against the drag layer with attachToRoot set to false, so it
            // is not added to the hierarchy here.
            val container = launcher.layoutInflater.inflate(R.layout.dw, launcher.dragLayer, false) as PopupContainerWithArrow
            container.populateAndShow(
                shortcutView,
                ArrayList(),
                ArrayList(),
                mutableListOf(SmartspacePopupShortcut()),
                false
            )

            return true
        }

        /**
         * Requested padding is ignored; the view always uses zero padding.
         */
        override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            super.setPadding(0, 0, 0, 0)
        }

        // Also called after every reinflateLayout, because replacing the card container leaves the
        // earlier view references pointing at removed views.
        fun bindViews() {
            if (!smartspaceEnabled) return

            titleView = findViewById(R.id.ou)
            subtitleView = findViewById(R.id.ni)
            iconView = findViewById(R.id.ng)
            accessoryIconView = findViewById(R.id.ow)
            trailingIconView = findViewById(R.id.nk)
            cardContainer = findViewById(R.id.mv)
            weatherCardContainer = findViewById(R.id.ov)
            weatherContainer = findViewById(R.id.nj)
            extraTextView = findViewById(R.id.ox)
            secondaryTextView = findViewById(R.id.nl)
            weatherView = findViewById(R.id.os)
            auxiliaryView = findViewById(R.id.nh)

            // The old dateView reference is hidden before the lookup, and the newly found one is
            // then shown. When hasUpcomingEvents is true, the second call still resolves to not
            // visible.
            setDateVisibility(false)
            dateView = findViewById(R.id.dw)
            setDateVisibility(true)

            val views = arrayOf(
                titleView, subtitleView, extraTextView,
                secondaryTextView, dateView, weatherView, auxiliaryView
            )

            // A value of -1 skips recoloring. TextViews get it as their text color, other views
            // such as weatherView and auxiliaryView get it as their background, and null entries
            // are skipped.
            val textColor = App.preferences.smartspaceColor
            if (textColor != -1) {
                for (view in views) {
                    when (view) {
                        is TextView -> view.setTextColor(textColor)
                        else -> view?.setBackgroundColor(textColor)
                    }
                }
            }

            // dateView is included because IcuDateTextView is passed where a TextView is expected.
            applyTypeface(titleView, subtitleView, extraTextView, secondaryTextView, dateView)
        }

        // The effective value is the request AND no upcoming events. For example, a request of
        // true with hasUpcomingEvents set to true reports false. Nothing is reported when
        // SKIP_VISIBILITY_AGGREGATION is set.
        private fun setDateVisibility(visibility: Boolean) {
            val vis = visibility && !hasUpcomingEvents
            if (!DeviceFlags.SKIP_VISIBILITY_AGGREGATION) {
                dateView?.onVisibilityAggregated(vis)
            }
        }

        fun updateSmartspace() {
            if (!smartspaceEnabled) return

            // Events count only when calendar permission is granted, the events preference is on,
            // and minus-one is off. Any exception from the calendar provider is treated as no
            // events.
            val readCalendarPermission = ContextCompat
                .checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
            val upcoming = if (readCalendarPermission == PackageManager.PERMISSION_GRANTED
                && App.preferences.isSmartspaceEventsShown
                && !App.preferences.isMinusOneEnabled) {
                try {
                    calendarProvider.getUpcomingEvents().isNotEmpty()
                } catch (e: Exception) {
                    false
                }
            } else false

            // The layout is swapped only when the answer changes, so repeated updates in the same
            // state keep the existing views and their listeners.
            if (hasUpcomingEvents != upcoming) {
                hasUpcomingEvents = upcoming
                reinflateLayout()
            }

            // Set on every update, because a reinflated layout needs its handlers attached again.
            setOnClickListener(this)
            setOnLongClickListener(this)

            when {
                // The event card sets title, subtitle and icon to share the click and long-click
                // handlers. The title is made a selected, single-line marquee so that long titles
                // scroll instead of being cut.
                hasUpcomingEvents -> {
                    if (smartspaceEnabled) {
                        setBackgroundResource(backgroundRes)
                        titleView?.let {
                            it.text = calendarProvider.getEventTitle()
                            it.ellipsize = TextUtils.TruncateAt.MARQUEE
                            it.isSelected = true
                            it.isSingleLine = true
                            it.setOnLongClickListener(this)
                            it.setOnClickListener(clickListener)
                        }

                        subtitleView?.let {
                            // The duration is in milliseconds, and dividing by an hour truncates
                            // it to whole hours. An event from 09:00 to 09:00 the next day is
                            // 86,400,000 ms, which gives 24 and the all-day string. An event of 23
                            // h 59 min gives 23 and shows a time range instead.
                            it.text = if ((calendarProvider.getUpcomingEvents()[0].end.time
                                        - calendarProvider.getUpcomingEvents()[0].begin.time) / DateUtils.HOUR_IN_MILLIS >= 24)
                                calendarProvider.context.getString(R.string.u_)
                            else {
                                // Both ends of the range come from the first upcoming event. Each
                                // end uses the 24-hour or 12-hour formatter according to the
                                // device setting, and the two are joined as "start - end".
                                val startEvent = calendarProvider.getUpcomingEvents()[0]
                                val startText = (if (DateFormat.is24HourFormat(startEvent.context)) startEvent.timeFormat24
                                    else startEvent.timeFormat12).format(startEvent.begin.time)
                                val endEvent = calendarProvider.getUpcomingEvents()[0]
                                "$startText - ${(if (DateFormat.is24HourFormat(endEvent.context)) endEvent.timeFormat24
                                    else endEvent.timeFormat12).format(endEvent.end.time)}"
                            }
                            it.setOnLongClickListener(this)
                            it.setOnClickListener(clickListener)
                        }

                        iconView?.let {
                            it.setImageDrawable(it.context.getDrawable(R.drawable.ka))
                            it.setOnLongClickListener(this)
                            it.setOnClickListener(clickListener)
                        }

                        // With the weather preference off, both weather views are set to gone.
                        // Otherwise they are made visible and a fetch is started.
                        if (!App.preferences
                            .prefs.getBoolean("pref_smartspace_show_weather", false)) {
                            weatherContainer?.let {
                                it.visibility = View.GONE
                            }
                            auxiliaryView?.let {
                                it.visibility = View.GONE
                            }
                        } else {
                            weatherContainer?.setOnLongClickListener(this)
                            weatherContainer?.visibility = View.VISIBLE
                            auxiliaryView?.visibility = View.VISIBLE
                            // With auto location on and fine location granted, the last known
                            // location is requested asynchronously, and CardLocationListener
                            // receives it on the main thread. Otherwise the saved weatherLocation
                            // is fetched directly, which is skipped when it is null or blank. Any
                            // exception is caught, so the update still goes on to the time-tick
                            // setup.
                            try {
                                if (App.preferences
                                    .prefs.getBoolean("pref_weather_location_auto", false) &&
                                    ContextCompat.checkSelfPermission(
                                        App.instance,
                                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    (locationClient.requestLastLocation() as PendingTaskImpl<Location>)
                                        .addOnSuccessListener(AppExecutors.getMainThreadExecutor(), CardLocationListener(this))
                                } else {
                                    App.preferences.weatherLocation?.let {
                                        if (!it.isBlank())
                                            weatherProvider.fetchWeather(it, weatherCallback)
                                    }
                                }
                            } catch (e: Exception) {}
                        }
                    }
                }

                else -> {
                    if (smartspaceEnabled) {
                        // Background resource 0 removes the event card background, so the date
                        // layout draws with no background drawable.
                        setBackgroundResource(0)

                        // The date view gets the same click handlers and is reported visible
                        // directly, without the hasUpcomingEvents check in setDateVisibility.
                        dateView?.let {
                            it.setOnClickListener(clickListener)
                            it.setOnLongClickListener(this)
                            if (!DeviceFlags.SKIP_VISIBILITY_AGGREGATION)
                                it.onVisibilityAggregated(true)
                        }

                        if (!App.preferences
                            .prefs.getBoolean("pref_smartspace_show_weather", false)) {
                            weatherCardContainer?.let {
                                it.visibility = View.GONE
                            }
                            weatherView?.let {
                                it.visibility = View.GONE
                            }
                        } else {
                            weatherCardContainer?.visibility = View.VISIBLE
                            weatherView?.visibility = View.VISIBLE
                            try {
                                if (App.preferences
                                    .prefs.getBoolean("pref_weather_location_auto", false) &&
                                    ContextCompat.checkSelfPermission(
                                        App.instance,
                                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    (locationClient.requestLastLocation() as PendingTaskImpl<Location>)
                                        .addOnSuccessListener(AppExecutors.getMainThreadExecutor(), DateLocationListener(this))
                                } else {
                                    App.preferences.weatherLocation?.let {
                                        if (!it.isBlank())
                                            weatherProvider.fetchWeather(it, weatherCallback)
                                    }
                                }
                            } catch (e: Exception) {}
                        }
                    }
                }
            }

            if (timeTickReceiver == null) {
                timeTickReceiver = TimeTickReceiver(this)
                context.registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
            }
        }

        /**
         * Reinflate smartspace layout
         */
        private fun reinflateLayout() {
            // The new layout is inserted at the old card's index to keep the children in order. If
            // cardContainer is null, the index is -1, and addView with -1 appends at the end.
            val index = indexOfChild(cardContainer)
            removeView(cardContainer)
            val layout = if (hasUpcomingEvents) R.layout.f2 else R.layout.f1
            val view = LayoutInflater.from(context).inflate(layout, this, false)
            addView(view, index)
            // Rebinding picks up the new layout's views, including a new cardContainer for the
            // next swap.
            bindViews()
        }

        /**
         * Applies the shared smartspace typeface to the given views
         */
        private fun applyTypeface(vararg views: TextView?) {
            // Read on each call, so views bound after a reinflation get the current shared
            // typeface.
            val typeface = CustomFontManager.smartspaceSourceFont.value
            for (view in views)
                view?.typeface = typeface
        }

        // Can be called more than once: the null check makes a second call skip unregistering, and
        // the date view is still reported as hidden.
        fun unregisterTimeTick() {
            if (timeTickReceiver != null) {
                context.unregisterReceiver(timeTickReceiver)
                timeTickReceiver = null
            }
            setDateVisibility(false)
        }

        // As a Runnable, running this view just repeats the full update.
        override fun run() {
            updateSmartspace()
        }

        // Each animator frame only requests a redraw, so any animated drawing depends on state
        // read during onDraw.
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            invalidate()
        }

        // Stops location updates and time ticks so the detached view stops receiving them. A later
        // attach registers them again through updateSmartspace.
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            locationClient.removeLocationUpdates(locationCallback)
            unregisterTimeTick()
        }
    }
