/*
 * Handles a tap in an app-picker dialog. The tapped row index selects a LauncherActivityInfo from
 * the host's app list, and its package name is saved to shared preferences. The gesture
 * ListPreference summary is then rewritten with that app's label. The save runs on the dialog's
 * callback thread, while the summary update is posted to the fragment activity's UI thread.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;

import androidx.preference.ListPreference;

import java.util.Arrays;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.fragments.behaviour.GesturesFragment;

public final class AppSelectionListener implements DialogInterface.OnClickListener {

	public final GesturesFragment fragment;

	public final AppListHost host;

	public final ListPreference preference;

	public AppSelectionListener(GesturesFragment fragment, AppListHost host, ListPreference preference) {
		this.fragment = fragment;
		this.host = host;
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// The dialog position indexes host.apps directly, so the dialog's item order must match
		// that list.
		LauncherActivityInfo info = this.host.apps.get(i);
		// Stays null when the entry or its ApplicationInfo is missing; putString with a null value
		// removes the key from SharedPreferences.
		String packageName = null;
		if (info != null) {
			ApplicationInfo applicationInfo = info.getApplicationInfo();
			if (applicationInfo != null) {
				packageName = applicationInfo.packageName;
			}
		}
		SharedPreferences preferences = App.instance.getPrefs().prefs;
		SharedPreferences.Editor editor = preferences.edit();
		Checks.checkNotNullParameter(editor, "editor");
		editor.putString(GesturesFragment.pendingCustomPackage, packageName);
		editor.apply();
		// With no entry there is no label to show, so the summary keeps its previous text.
		if (info != null) {
			this.fragment.requireActivity().runOnUiThread((new Runnable() {
				@Override
				public final void run() {
					ListPreference preference = AppSelectionListener.this.preference;
					Checks.checkNotNull(preference);
					String string = AppSelectionListener.this.fragment.getString(R.string.h2);
					Checks.checkNotNullExpressionValue(string, "getString(R.string.gestu…ction_custom_app_dynamic)");
					Object[] args = new Object[1];
					ApplicationInfo appInfo = info.getApplicationInfo();
					Context context = AppSelectionListener.this.fragment.requireContext();
					Checks.checkNotNullExpressionValue(context, "requireContext()");
					args[0] = appInfo.loadLabel(context.getPackageManager());
					// The resource string takes one format argument, which is filled with the
					// app's user-visible label.
					String summary = String.format(string, Arrays.copyOf(args, 1));
					Checks.checkNotNullExpressionValue(summary, "java.lang.String.format(format, *args)");
					preference.setSummary(summary);
				}
			}));
		}
	}
}
