/*
 * Lets the user manage app drawer folders in a list: a floating button creates one, a swipe
 * deletes one after a confirmation, a long press renames one and offers a tab choice, and a tap
 * opens a separate screen for choosing its apps. Folders are stored in preferences as JSON; each
 * change goes through saveFolders, then refreshFolderList reloads the stored folders and sorts
 * them by title for display. Choosing apps is a round trip: openAppSelector records editingFolder
 * and navigates away, and the result comes back through a fragment result listener to
 * onItemsSelected, which rebuilds that folder's contents. While the rename dialog is open, the
 * renaming flag turns swiping off.
 */
package projekt.launcher.fragments.layout.pages;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppLauncherItem;
import com.android.launcher3.BaseFragment;
import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.ButtonEnablingTextWatcher;
import com.android.launcher3.DeviceState;
import com.android.launcher3.DrawerUtils;
import com.android.launcher3.FolderDialogClickListener;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.SpinnerSelectionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * Holds the folder list and the tab list shared by the row adapter, the swipe callback and the
 * dialogs, and keeps the window from resizing for the keyboard while the page is shown.
 */
public class DrawerFolderFragment extends BaseFragment {

    /**
     * Created in onCreateView, so it is null during onCreate.
     */
    public FolderAdapter folderAdapter;
    /**
     * Stays null until onCreateView runs, which is why refreshFolderList checks it before use.
     */
    public TextView emptyView;
    /**
     * True while a rename dialog is open; the swipe callback reads it to turn swiping off.
     */
    public boolean renaming;
    /**
     * In-memory copy of the stored folders, sorted by title case-insensitively; adapter positions
     * index straight into it.
     */
    public final List<DrawerFolderInfo> folders = new ArrayList<>();
    /**
     * Tab choices for the rename spinner; index 0 is always null and stands for no tab.
     */
    public final List<DrawerFolderInfo> tabs = new ArrayList<>();
    /**
     * The folder whose apps are being chosen; set before navigating to the selector and cleared
     * after the result is saved.
     */
    public DrawerFolderInfo editingFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DrawerUtils.init();

        // Must run before the restore below, because the saved value is an index into this freshly
        // loaded, sorted list.
        refreshFolderList();
        // A page recreated while the app selector is open takes up the folder that it edits again.
        if (savedInstanceState != null && savedInstanceState.getInt("editing_folder", -1) > -1) {
            editingFolder = folders.get(savedInstanceState.getInt("editing_folder"));
        }

        // The leading null entry is labelled with R.string.fa by the spinner and is selected when
        // a folder has no matching tab.
        tabs.add(null);
        tabs.addAll(DrawerUtils.loadTabs());

        // Set here and put back to STATE_UNSPECIFIED in onStop and onDestroyView.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Results under "selected_items" go to onItemsSelected, which relies on editingFolder
        // having been set by openAppSelector before navigating, or restored above.
        getParentFragmentManager().setFragmentResultListener(
                "selected_items",
                this,
                this::onItemsSelected
        );
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // indexOf yields -1 when editingFolder is null or no longer in the list, which onCreate
        // treats as nothing to restore.
        outState.putInt("editing_folder", folders.indexOf(editingFolder));
    }

    @Override
    public void onStop() {
        super.onStop();

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each pause swaps a new DrawerFolderSettingsFragment into the e7 container with custom
        // animations; commit schedules the change rather than running it at once.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.f, R.animator.g, R.animator.f, R.animator.g);
        transaction.replace(R.id.e7, new DrawerFolderSettingsFragment());
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bi, null, false);

        emptyView = root.findViewById(R.id.fi);
        emptyView.setText(R.string.p8);
        // Uses the folders loaded in onCreate; later updates go through refreshFolderList.
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);

        FloatingActionButton fab = root.findViewById(R.id.ec);
        fab.setOnClickListener(v -> showNewFolderDialog());

        folderAdapter = new FolderAdapter();
        RecyclerView recyclerView = root.findViewById(R.id.l4);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(folderAdapter);

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // Captured in getMovementFlags, which runs before any swipe can complete, so onSwiped
            // has a context for its dialog.
            public Context context;

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press is kept free for the rename dialog set on each row.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return !renaming;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                context = recyclerView.getContext();
                // No drag directions, and swipes either way, START or END, count.
                return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                // A row must be dragged past 70% of its width before the swipe counts.
                return 0.7f;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.p5);
                builder.setMessage(R.string.f1);
                builder.setCancelable(true);
                builder.setPositiveButton(android.R.string.yes,
                        (dialog, which) -> onDeleteConfirmed(viewHolder, dialog, which));
                builder.setNegativeButton(android.R.string.no, (dialog, which) -> {
                    // Rebinding the row brings it back into view after it was swiped off; the
                    // cancel listener below does the same.
                    folderAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    dialog.dismiss();
                });
                builder.setOnCancelListener(dialog -> folderAdapter.notifyItemChanged(viewHolder.getAdapterPosition()));
                builder.create().show();
            }

            public void onDeleteConfirmed(@NonNull RecyclerView.ViewHolder holder,
                                          @NonNull DialogInterface dialog,
                                          int which) {
                int position = holder.getAdapterPosition();

                // Guards against a position past the end of the list before removing.
                if (position < folders.size()) {
                    folders.remove(position);
                    folderAdapter.notifyItemRemoved(position);
                }

                // With null, the whole list is written in its current order; the reload then
                // re-sorts it by title.
                saveFolders(null);
                refreshFolderList();

                dialog.dismiss();
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        return root;
    }

    /**
     * Static, taking the fragment explicitly, so it can be called from the row click listener in
     * the inner adapter.
     */
    public static void openAppSelector(DrawerFolderFragment fragment, DrawerFolderInfo drawerFolderInfo) {
        List<ComponentName> selectedItems = new ArrayList<>();

        if (drawerFolderInfo != null) {
            // Contents whose target component is null cannot be shown as selected and are skipped.
            for (ShortcutInfo shortcutInfo : drawerFolderInfo.contents) {
                ComponentName componentName = shortcutInfo.getTargetComponent();

                if (componentName == null) {
                    continue;
                }

                selectedItems.add(componentName);
            }

            // With a null folder, the selection starts empty and editingFolder keeps whatever
            // value it had.
            fragment.editingFolder = drawerFolderInfo;
        }

        ComponentName[] items = selectedItems.toArray(
                new ComponentName[selectedItems.size()]
        );

        // Navigation arguments for the app selection destination
        HashMap<String, Object> arguments = new HashMap<>();
        if (items == null) {
            throw new IllegalArgumentException("Argument \"selected_items\" is marked as non-null but was passed a null value.");
        }
        arguments.put("selected_items", items);

        NavController controller = NavHostFragment.findNavController(fragment);

        Bundle bundle = new Bundle();
        if (arguments.containsKey("selected_items")) {
            // The selector screen receives the current components as a parcelable array under
            // "selected_items".
            bundle.putParcelableArray("selected_items", (ComponentName[]) arguments.get("selected_items"));
        }
        controller.navigate(R.id.au, bundle);
    }

    public final void showNewFolderDialog() {
        View view = getLayoutInflater().inflate(R.layout.ay, null, false);
        EditText editText = view.findViewById(R.id.ff);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        builder.setTitle(R.string.p4);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onFolderNameEntered(editText, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, so OK is disabled here,
        // after show, until a name is typed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps OK disabled whenever the field is empty, so a folder is never created with
                // an empty title.
                if (TextUtils.isEmpty(s)) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }

    public void onFolderNameEntered(@NonNull EditText editText, @NonNull DialogInterface dialog, int which) {
        DrawerFolderInfo drawerFolderInfo = new DrawerFolderInfo();
        drawerFolderInfo.setTitle(editText.getText().toString());

        folders.add(drawerFolderInfo);

        // saveFolders stores the new folder first and drops every other folder with the same
        // title; with folders A and B and a new B, the stored list becomes the new B followed by
        // A.
        saveFolders(drawerFolderInfo);

        folderAdapter.notifyDataSetChanged();
        // Reloading replaces the in-memory list with the stored one, sorted, so the duplicate
        // added above does not remain.
        refreshFolderList();

        dialog.dismiss();
    }

    public void onItemsSelected(String requestKey, @NonNull Bundle result) {
        List<ComponentName> selectedItems = result.getParcelableArrayList("selected_items");
        DrawerFolderInfo item = editingFolder;

        // Contents are rebuilt from scratch, so afterwards they hold exactly the chosen components
        // that match an installed activity.
        item.contents.clear();

        Context context = requireContext();
        List<LauncherActivityInfo> apps = DeviceState.getActivityList(context);
        UserHandle personalUser = Process.myUserHandle();

        // Entries follow the order of the activity list, not the selection order; a chosen
        // component with no installed activity adds nothing.
        for (LauncherActivityInfo primaryApp : apps) {
            ComponentName componentName = primaryApp.getComponentName();

            if (componentName == null) {
                continue;
            }

            for (ComponentName selectedItem : selectedItems) {
                // Flattened strings are compared so that each pair of components is matched by
                // package and class.
                if (componentName.flattenToString().equals(selectedItem.flattenToString())) {
                    AppLauncherItem itemInfo = new AppLauncherItem(context, primaryApp, personalUser);
                    itemInfo.title = primaryApp.getLabel();
                    ShortcutInfo shortcutInfo = new ShortcutInfo(itemInfo);
                    shortcutInfo.componentName = componentName.flattenToShortString();
                    // The short flattened form is stored and the shortcut is marked as belonging
                    // to a drawer folder.
                    shortcutInfo.isDrawerFolder = true;

                    item.add(shortcutInfo, false);
                }
            }
        }

        // Saving this folder first also replaces any stored folder with the same title.
        saveFolders(item);

        editingFolder = null;
    }

    public final void saveFolders(@Nullable DrawerFolderInfo first) {
        // Null means save every folder in list order; a folder means put it first and drop every
        // folder whose title equals its title.
        boolean clearFolders = first == null;
        List<DrawerFolderInfo> promotedFolders = new ArrayList<>();
        List<DrawerFolderInfo> restFolders = new ArrayList<>();

        for (DrawerFolderInfo folder : folders) {
            // The folder itself also matches here, so it appears only once, at the front.
            if (!clearFolders && first.title.equals(folder.title)) {
                continue;
            }

            restFolders.add(folder);
        }

        if (!clearFolders) {
            promotedFolders.add(first);
        }
        promotedFolders.addAll(restFolders);

        String json = DrawerUtils.getSerializer().toJson(
                promotedFolders
        );

        App.getInstance().getPrefs().setDrawerFolders(json);
    }

    public final void refreshFolderList() {
        folders.clear();
        folders.addAll(DrawerUtils.loadFolders());
        // Titles are compared as strings ignoring case, so "apps" and "Apps" sort together.
        Collections.sort(folders, (lhs, rhs) -> lhs.title.toString().compareToIgnoreCase(rhs.title.toString()));

        // Called from onCreate before the view exists, when emptyView is still null.
        if (emptyView != null) {
            emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Feeds the rename dialog's spinner from tabs; BaseAdapter draws the dropdown rows with
     * getView too.
     */
    public class FolderSpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the tab; callers look up tabs by that index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder holder;
            View view = convertView;

            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.et, parent, false);
                holder = new SpinnerViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (SpinnerViewHolder) view.getTag();
            }

            // The layout's root view is used as the TextView, as the cast requires.
            TextView title = (TextView) holder.itemView;
            title.setText(tabs.get(position) == null ? getString(R.string.fa) : tabs.get(position).title);

            return view;
        }

        public class SpinnerViewHolder {
            public View itemView;

            public SpinnerViewHolder(@NonNull View itemView) {
                this.itemView = itemView;
            }
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
        /**
         * Reference to the enclosing fragment, the same object as DrawerFolderFragment.this.
         */
        public final DrawerFolderFragment fragment = DrawerFolderFragment.this;

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.bk, parent, false);
            return new FolderViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder viewHolder, int position) {
            final DrawerFolderInfo item = folders.get(position);

            ImageView icon = viewHolder.itemView.findViewById(R.id.h5);
            TextView label = viewHolder.itemView.findViewById(R.id.op);
            CheckBox checkBox = viewHolder.itemView.findViewById(R.id.eo);

            icon.setVisibility(View.VISIBLE);
            label.setText(item.title);

            viewHolder.itemView.setOnClickListener(v -> {
                // A visible, enabled checkbox makes the tap toggle it; otherwise the tap opens the
                // app selector for this folder.
                if (checkBox.isEnabled() && checkBox.getVisibility() == View.VISIBLE) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    openAppSelector(DrawerFolderFragment.this, item);
                }
            });

            // The row's position is read at the long press, as a deletion moves rows without a
            // rebind, and passed through to onRenameConfirmed.
            viewHolder.itemView.setOnLongClickListener(v -> showRenameDialog(item, viewHolder.getAdapterPosition(), v));
        }

        /**
         * Opens the rename dialog with the current title and a tab spinner; returns true so the
         * long press is consumed and no click follows.
         */
        public boolean showRenameDialog(DrawerFolderInfo drawerFolderInfo, int position, View view) {
            // Set to true here and reset to false in onRenameConfirmed, by the cancel button or when
            // the dialog is cancelled.
            renaming = true;

            FolderSpinnerAdapter spinnerAdapter = new FolderSpinnerAdapter();
            View root = getLayoutInflater().inflate(R.layout.ay, null, false);

            EditText editText = root.findViewById(R.id.ff);
            editText.setText(drawerFolderInfo.title);

            Spinner spinner = root.findViewById(R.id.n4);
            spinner.setAdapter(spinnerAdapter);
            spinner.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setView(root);
            builder.setTitle(R.string.jw);
            builder.setPositiveButton(android.R.string.ok,
                    (dialog, which) -> onRenameConfirmed(editText, drawerFolderInfo, position, dialog, which));
            builder.setNegativeButton(android.R.string.cancel, new FolderDialogClickListener(this));
            builder.setOnCancelListener(dialog -> renaming = false);

            AlertDialog dialog = builder.create();
            dialog.show();
            // OK starts disabled; ButtonEnablingTextWatcher is handed the dialog to change that as
            // the text changes.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

            editText.addTextChangedListener(new ButtonEnablingTextWatcher(dialog));

            // Posted so the selection is applied after the spinner is set up, by which time the
            // listener registered below is attached.
            spinner.post(() -> {
                int selected = 0;

                // A negative tabIdForFolder skips the search and leaves the null "no tab" entry
                // selected, as does an id matching no tab.
                if (drawerFolderInfo.tabIdForFolder > -1) {
                    for (int i = 0; i < tabs.size(); i++) {
                        DrawerFolderInfo t = tabs.get(i);

                        if (t != null && t.tabId == drawerFolderInfo.tabIdForFolder) {
                            selected = i;
                            break;
                        }
                    }
                }

                spinner.setSelection(selected);
            });

            spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, drawerFolderInfo, dialog));

            return true;
        }

        public void onRenameConfirmed(@NonNull EditText editText,
                                      @NonNull DrawerFolderInfo drawerFolderInfo,
                                      int position,
                                      @NonNull DialogInterface dialog,
                                      int which) {
            // Builds a new folder rather than changing the old one; it shares the old folder's
            // contents list.
            DrawerFolderInfo renamed = new DrawerFolderInfo();
            renamed.setTitle(editText.getText().toString());
            renamed.contents = drawerFolderInfo.contents;
            // Read when OK is pressed, so any change made to the original's tabIdForFolder while
            // the dialog was open carries over.
            renamed.tabIdForFolder = drawerFolderInfo.tabIdForFolder;

            // Appended at the end, so the old folder's index, position, stays unchanged for the
            // removal below.
            folders.add(renamed);

            saveFolders(renamed);

            // position is the row's at the long press; it is checked against the current size
            // before removal.
            if (position < folders.size()) {
                // Example: with A, B, C and B at 1 renamed to D, the list goes A, B, C, D, then A,
                // C, D after this removal.
                folders.remove(position);
                notifyItemRemoved(position);
            }

            // Rewrites the whole list, replacing the save above, which still contained the old
            // folder.
            saveFolders(null);
            folderAdapter.notifyDataSetChanged();
            refreshFolderList();

            renaming = false;

            dialog.dismiss();
        }
    }

    /**
     * Loaded into the e7 container in onPause; its preferences come from R.xml.r.
     */
    public static class DrawerFolderSettingsFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.r);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Accepts every change.
            return true;
        }
    }
}
