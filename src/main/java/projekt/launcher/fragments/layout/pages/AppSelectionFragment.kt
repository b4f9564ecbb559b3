/*
 * Lists every launchable activity in a RecyclerView, each row a checkbox that mirrors membership
 * in one shared set. The set is filled once in onCreateView from the argument array and, with a
 * pref key, the stored string set. Each checkbox change then updates the set and publishes all of
 * it, so the stored value or the fragment result holds the full current selection, not only the
 * last change.
 */
package projekt.launcher.fragments.layout.pages

import android.content.ComponentName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.BaseFragment
import com.android.launcher3.DeviceState
import projekt.launcher.App
import projekt.launcher.R

/**
 * The launchable apps with checkboxes, first ticked as the "selected_items" argument gives. Each
 * change hands the ticked components back as the fragment result "selected_items". With the
 * "pref_key" argument, the ticks are instead the flattened component names stored as a string set
 * under that key, and each change stores them there in place of the result.
 */
class AppSelectionFragment : BaseFragment() {
    /**
     * Insertion-ordered and free of duplicates: a component named by both the argument and the
     * stored set counts once, and the published list keeps the order components were ticked in.
     */
    private val selected = LinkedHashSet<ComponentName>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument leaves the set as it is, and each array entry must be a ComponentName
        // or the cast throws.
        requireArguments().getParcelableArray("selected_items")?.forEach { selected.add(it as ComponentName) }
        val prefKey = requireArguments().getString("pref_key")
        // Stored strings that unflattenFromString cannot parse give null, and mapNotNullTo drops
        // them instead of failing.
        prefKey?.let { App.preferences.prefs.getStringSet(it, emptySet())!!.mapNotNullTo(selected, ComponentName::unflattenFromString) }
        // Lower-casing makes the order ignore case: "Zoom" would otherwise sort before "alarm",
        // since 'Z' comes before 'a'.
        val apps = DeviceState.getActivityList(requireContext()).sortedBy { it.label.toString().lowercase() }
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = apps.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(inflater.inflate(R.layout.bk, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val app = apps[position]
                    val check = holder.itemView.findViewById<CheckBox>(R.id.eo)
                    holder.itemView.findViewById<TextView>(R.id.op).text = app.label
                    holder.itemView.findViewById<ImageView>(R.id.h5).setImageDrawable(app.getIcon(0))
                    check.visibility = View.VISIBLE
                    // A recycled row still carries the previous app's listener, so it is cleared
                    // before isChecked is set; otherwise the new state would add or remove that
                    // other app and publish the change.
                    check.setOnCheckedChangeListener(null)
                    check.isChecked = app.componentName in selected
                    check.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) selected.add(app.componentName) else selected.remove(app.componentName)
                        if (prefKey != null) {
                            // The set is stored as flattened names in a new HashSet, the form
                            // onCreateView unflattens on the next open.
                            App.preferences.prefs.edit()
                                .putStringSet(prefKey, selected.mapTo(HashSet()) { it.flattenToString() }).apply()
                        } else setFragmentResult("selected_items",
                            Bundle().apply { putParcelableArrayList("selected_items", ArrayList(selected)) })
                    }
                    // A click anywhere on the row toggles the checkbox, which runs the listener
                    // above, so row clicks and box clicks take one path.
                    holder.itemView.setOnClickListener { check.toggle() }
                }
            }
        }
    }
}
