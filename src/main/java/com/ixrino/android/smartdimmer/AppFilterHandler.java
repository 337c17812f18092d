package com.ixrino.android.smartdimmer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixrino.android.smartdimmer.core.DimnessSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Manages loading, filtering and rendering the list of
 * installed applications.
 * <p>
 * All of these tasks are wrapped in different assets, namely:
 * <ol>
 * <li><tt>Handler</tt> base class (that's me)
 * <li><tt>AsyncTask</tt> for application loading
 * <li><tt>Runnable</tt> for filtering
 * </ol>
 * @see InstalledAppsLoader
 * @see FilteredAppsRunnable
 *
 */
public class AppFilterHandler extends Handler {

    /**
     * The locale to use for string comparisons.
     */
    final Locale locale;

    /**
     * A reference to the owning fragment.
     */
    final AddExclusionDialogFragment fragment;

    /**
     * The <tt>Runnable</tt> for filtering checkbox visibility based on
     * the <tt>searchField</tt> text.
     */
    final Runnable filterRunnable;

    /**
     * The search query string.
     */
    String query;

    /**
     * Mapped instances of applications considered for displaying.
     */
    HashMap apps;

    /**
     * The <tt>AsyncTask</tt> responsible for installed application details
     * load, if the apps are not placed on the HashMap yet.
     */
    AsyncTask loadTask;

    /**
     * Constructor, a valid instance of the <tt>AddExclusionDialogFragment</tt>
     * is required at initialization.
     * @param fragment the owning fragment
     * @param apps the cache of applications, loaded when empty
     */
    public AppFilterHandler(AddExclusionDialogFragment fragment, HashMap apps) {
        this.fragment = fragment;
        this.apps = apps;
        // The same locale lowercases the map keys in InstalledAppsLoader and the query in filter,
        // so they compare consistently.
        Context context = fragment.getActivity().getApplicationContext();
        locale = DimnessSettings.getLocale(context,
                PreferenceManager.getDefaultSharedPreferences(context));
        filterRunnable = createFilterRunnable();

        // An empty cache triggers one background load. A cache filled by an earlier dialog is
        // reused as is and skips the loader.
        if (apps.isEmpty()) {
            loadInstalledApps(context);
        }
        else {
        	refreshList();
        }
    }

	private void loadInstalledApps(Context context) {
		fragment.progressView.setVisibility(View.VISIBLE);
		PackageManager pm = context.getPackageManager();

        loadTask = new InstalledAppsLoader(this, context, pm);
        // The package list is fetched on the calling thread. Only label loading and key building
        // run in the task.
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        loadTask.execute((ApplicationInfo[])
        		installedApps.toArray(new ApplicationInfo[0]));
	}

	private void showKeyboard(final View view) {
		Context context = fragment.getActivity().getBaseContext();
        InputMethodManager imm = (InputMethodManager)
        		context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
	}

	/**
	 * Runs once the app map is ready, either right away from the constructor or from the loader's
	 * onPostExecute. It hides progress, enables search and requests the keyboard.
	 */
	final void refreshList() {
        if (fragment != null) {
            fragment.progressView.setVisibility(View.GONE);
            fragment.searchField.setEnabled(true);
            fragment.searchField.clearFocus();
            showKeyboard(fragment.searchField);
        }
	}

	private Runnable createFilterRunnable() {
		return new FilteredAppsRunnable(this);
	}

	final void hideKeyboard() {
        Context context = fragment.getActivity().getBaseContext();

        InputMethodManager imm = (InputMethodManager)
        		context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(fragment.searchField.getWindowToken(), 0);
	}

	/**
	 * Cancels further pending filtering requests.
	 */
	public void cancelPendingFilter() {
		removeCallbacks(filterRunnable);
	}

	/**
	 * Triggers the filtering process.
	 * @param query the current search string
	 */
	public void filter(String query) {
		cancelPendingFilter();
        // Lowercased with the same locale as the map keys, so matching ignores case in that
        // locale.
        this.query = query.toLowerCase(locale);
		// Debounce: each call drops the queued run and restarts a 1400 ms wait. Typing three
		// letters quickly filters once, 1400 ms after the last one.
		postDelayed(filterRunnable, 1400);
	}

	/**
	 * A cancelled AsyncTask skips onPostExecute, so apps are neither published nor shown after
	 * this.
	 */
	public void cancelLoading() {
		cancelPendingFilter();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
}
