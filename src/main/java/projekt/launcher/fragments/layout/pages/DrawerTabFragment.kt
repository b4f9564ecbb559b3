/*
 * Shows the app drawer's folders (tabs) in a reorderable list, with a nested preference screen for
 * drawer settings. onCreateView builds the list and loads the tabs from DrawerUtils, sorted by
 * position and then by title. onStart listens for the "selected_items" result, stops the window
 * resizing for the keyboard and places the settings fragment; onStop puts the soft-input mode
 * back. The add button opens a name dialog, and choosing apps navigates away with the folder's
 * current components, remembering the folder in currentFolder. saveDrawerTabs writes the list as
 * JSON into App.preferences.
 */
package projekt.launcher.fragments.layout.pages

import android.content.ComponentName
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.BaseFragment
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.CreateFolderLongClickListener
import com.android.launcher3.CreateFolderPositiveListener
import com.android.launcher3.CreateNewFolderDialogBinding
import com.android.launcher3.DialogActions
import com.android.launcher3.DragTouchCallback
import com.android.launcher3.DragTouchListener
import com.android.launcher3.DrawerCustomizeFragmentBinding
import com.android.launcher3.DrawerFolderSelectionListener
import com.android.launcher3.DrawerTabItemBinding
import com.android.launcher3.FolderClickListener
import com.android.launcher3.NameDialog
import com.android.launcher3.ButtonEnablingTextWatcher
import com.android.launcher3.DrawerUtils

import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.providers.DrawerFolderInfo

class DrawerTabFragment : BaseFragment() {
    lateinit var binding: DrawerCustomizeFragmentBinding
    /**
     * The adapter reads the fragment's tabs list directly and keeps no copy of its own.
     */
    val adapter = DrawerTabAdapter()
    /**
     * Lazy, so the callback is built with this fragment on first use, when onCreateView attaches
     * it to the list.
     */
    val touchHelper by lazy { ItemTouchHelper(DragTouchCallback(this)) }
    @JvmField
    val tabs = mutableListOf<DrawerFolderInfo>()
    @JvmField
    var currentFolder: DrawerFolderInfo? = null
    @JvmField
    var isDirty = false

    override fun onStart() {
        super.onStart()

        // Listen for the selected apps result
        parentFragmentManager.setFragmentResultListener("selected_items", this,
            DrawerFolderSelectionListener(this))

        // Keep the layout from resizing when the keyboard opens
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Runs on every onStart, so each return to this screen puts a new settings fragment into
        // container R.id.e7.
        parentFragmentManager.commit {
            replace(R.id.e7, DrawerSettingsFragment())
        }
    }

    fun loadTabs() {
        // Load tab list
        tabs.clear()
        // The clear above stops a reload from duplicating entries.
        tabs.addAll(DrawerUtils.loadTabs())
        // Example: (1,"b"), (0,"Z"), (1,"A") sorts to Z, A, b, because position wins first and
        // ties compare titles without case.
        tabs.sortWith(FolderPositionComparator)

        // Needed because the check in onCreateView runs before this load and sees the old list.
        binding.emptyText.isVisible = tabs.isEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DrawerCustomizeFragmentBinding.inflate(inflater, container, false)

        // Setup content if empty
        binding.emptyText.setText(R.string.pb)
        binding.emptyText.isVisible = tabs.isEmpty()

        // Add button
        binding.addButton.setOnClickListener {
            showCreateFolderDialog(this)
        }

        // Set up tab list
        with (binding.list) {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@DrawerTabFragment.adapter
        }
        touchHelper.attachToRecyclerView(binding.list)
        // Loads after the adapter and touch helper are attached, so the first layout already uses
        // the loaded tabs.
        loadTabs()

        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Undoes the SOFT_INPUT_ADJUST_NOTHING set in onStart, so other screens get the default
        // keyboard behaviour.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
    }

    /**
     * A null newTab saves the tabs in their current order. Otherwise any tab with an equal title
     * is dropped and newTab goes first. Example: [A, B, C] with a new B gives [B, A, C].
     */
    fun saveDrawerTabs(newTab: DrawerFolderInfo?) {
        var isNew = false
        if (newTab == null) {
            isNew = true
        }

        // Remove the new tab from the list (if it's not new)
        val filteredTabs =  ArrayList<DrawerFolderInfo>()
        val sortedTabs =  ArrayList<DrawerFolderInfo?>()
        tabs.forEach {
            if (isNew || newTab!!.title != it.title) {
                filteredTabs.add(it)
            }
        }

        if (!isNew) {
            sortedTabs.add(newTab)
        }
        sortedTabs.addAll(filteredTabs)
        // Only the JSON in preferences changes; tabs itself is not touched, so the list shows the
        // saved order only after loadTabs runs again.
        val faketabs = DrawerUtils.getSerializer().toJson(sortedTabs)
        App.preferences.setDrawerTabs(faketabs)
    }

    class DrawerSettingsFragment: BasePreferenceFragment(), Preference.OnPreferenceChangeListener {
        /**
         * Keeps the hide-apps switch usable only while the zeroth-tab switch is on.
         */
        class ShowZerothTabListener(private val hideAppsPref: SwitchPreference): Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
                // Enable or disable the zeroth tab hide apps pref based on value
                val isEnabled = newValue as Boolean
                hideAppsPref.isEnabled = isEnabled
                if (!isEnabled) {
                    // Unchecked as well as disabled, so a greyed-out switch cannot stay on.
                    hideAppsPref.isChecked = false
                }
                // Returning true lets the new value of the zeroth-tab switch be stored.
                return true
            }

        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.s)

            val showZeroth = findPreference<SwitchPreference>("pref_show_zeroth_tab")!!
            val hideAppsMain = findPreference<SwitchPreference>("pref_hide_apps_main_page")!!
            // The change listener fires only on later changes, so the starting state is copied
            // here by hand.
            hideAppsMain.isEnabled = showZeroth.isChecked

            // Disable hide apps when zeroth tab is not enabled
            showZeroth.setOnPreferenceChangeListener(ShowZerothTabListener(hideAppsMain))
        }

        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            return true
        }
    }

    inner class DrawerTabAdapter: RecyclerView.Adapter<DrawerTabViewHolder>() {
        @JvmField
        val fragment = this@DrawerTabFragment

        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerTabViewHolder {
            val binding = DrawerTabItemBinding.inflate(layoutInflater, parent, false)
            return DrawerTabViewHolder(binding)
        }

        override fun onBindViewHolder(holder: DrawerTabViewHolder, position: Int) {
            val tab = tabs[position]
            holder.binding.title.text = tab.title
            holder.binding.handle.setOnTouchListener(DragTouchListener(this, holder))
            holder.binding.handle.isVisible = false
            holder.itemView.setOnClickListener(FolderClickListener(this, holder, tab))
            // The lambda reads adapterPosition when the long click happens, not at bind time, so
            // it sees moves made since binding.
            holder.itemView.setOnLongClickListener { CreateFolderLongClickListener(this, holder.adapterPosition).onLongClick(it) }
        }
    }

    class DrawerTabViewHolder(val binding: DrawerTabItemBinding): RecyclerView.ViewHolder(binding.root)

    // Folders are sorted by their position, and by their name (ignoring case) when positions match
    object FolderPositionComparator: Comparator<DrawerFolderInfo> {
        override fun compare(a: DrawerFolderInfo, b: DrawerFolderInfo): Int {
            val aPos = a.position
            val bPos = b.position
            return if (aPos == bPos) {
                // Titles are turned into strings and compared with ignoreCase set to true.
                a.title.toString().compareTo(b.title.toString(), true)
            } else {
                aPos.compareTo(bPos)
            }
        }
    }

    companion object {

        @JvmStatic
        fun navigateToAppSelection(fragment: DrawerTabFragment, folder: DrawerFolderInfo?) {
            // Create a list with all the component names for the app selection list

            val currentItems = arrayListOf<ComponentName>()

            if (folder != null) {
                folder.contents.forEach {
                    // Entries with no target component are skipped and add nothing to the starting
                    // selection.
                    if (it.targetComponent != null) {
                        currentItems.add(it.targetComponent!!)
                    }
                }

                fragment.currentFolder = folder
            }

            // Navigate to the app selection with currentItems as the initial selection

            val currentItemsArray = currentItems.toTypedArray()

            // The array is sent under "selected_items", the same key the result listener in
            // onStart waits for.
            fragment.findNavController()
                .navigate(R.id.av, bundleOf("selected_items" to currentItemsArray))
        }

        @JvmStatic
        fun showCreateFolderDialog(fragment: DrawerTabFragment) {
            // Create the create folder dialog
            val dialogBinding = CreateNewFolderDialogBinding.inflate(fragment .layoutInflater, null, false)
            val dialog = NameDialog.NameDialogBuilder(fragment.requireContext())
                .setView(dialogBinding.root)
                .setTitle(R.string.pa)
                .setPositiveButton(android.R.string.ok,
                    CreateFolderPositiveListener(fragment , dialogBinding))
                .setNegativeButton(android.R.string.cancel, DialogActions.dismiss)
                .show()

            // Disable the OK button until a name is typed
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // OK starts out disabled. The watcher added below is given the dialog so it can change
            // the button as the name field is edited.
            positiveButton.isEnabled = false

            with (dialogBinding.edit) {
                addTextChangedListener(ButtonEnablingTextWatcher(dialog))
            }
        }
    }
}
