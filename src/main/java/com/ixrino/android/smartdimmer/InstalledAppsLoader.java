package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixrino.android.smartdimmer.core.ExclusionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for loading the installed applications asynchronously,
 * generating a <tt>Map</tt> of <tt>ApplicationInfo</tt>
 * detail objects.
 * <p>
 * The implementation of the <tt>onPostExecute()</tt> callback
 * method handles filling the <tt>installedApps</tt> Map.
 * @see com.ixrino.android.smartdimmer.AppFilterHandler#apps
 * 
 */
class InstalledAppsLoader extends AsyncTask {

    private final Context context;
    private final PackageManager packageManager;
    final AppFilterHandler owner;

    InstalledAppsLoader(AppFilterHandler owner, Context context, PackageManager packageManager) {
        super();
        this.owner = owner;
        this.context = context;
        this.packageManager = packageManager;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground()
     */
    protected Map collectApps(ApplicationInfo... allInstalledApps) {
        // Reads the activity through the fragment, so the dialog must still be attached when the
        // task starts.
        Activity fragmentActivity = owner.fragment.getActivity();
        Context applicationContext = fragmentActivity.getApplicationContext();
        Set<String> defaultExclusions = ExclusionUtils
                .getDefaultExclusions(applicationContext);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Set<String> currentExclusions = ExclusionUtils.loadExclusions(
                sharedPreferences, defaultExclusions);
        HashMap<String, Object> appMap = new HashMap<String, Object>();
        String ownPackageName = context.getPackageName();
        for (ApplicationInfo appInfo : allInstalledApps) {
            // skip already excluded apps and this app itself
            if (!currentExclusions.contains(appInfo.packageName)
                    && !ownPackageName.equals(appInfo.packageName)) {
                // Example: label Maps in package org.sample.maps gives the key
                // mapsorg.sample.maps.
                String key = appInfo.loadLabel(packageManager)
                        .toString().toLowerCase(owner.locale);
                // Appending the key value with the
                // package name in case more than one app has the
                // same label
                key += appInfo.packageName;
                // The package suffix makes keys unique per app, so equal labels never overwrite
                // each other.
                appMap.put(key, appInfo);
            }
        }
        return appMap;
    }

    protected void publishApps(Map appMap) {
        // onPostExecute runs on the UI thread, so the shared map is written there. It fills the
        // map held by the fragment, which later dialogs reuse.
        owner.apps.putAll(appMap);
        owner.refreshList();
    }

	@Override
	protected Object doInBackground(Object... params) {
        // execute received an ApplicationInfo[] as its varargs array, so params is that array and
        // the cast holds.
        return collectApps((ApplicationInfo[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
        publishApps((Map) result);
	}
}
