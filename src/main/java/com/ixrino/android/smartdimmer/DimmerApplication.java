/*
 * Applies the language chosen in the settings to the whole process as soon as the application is
 * created, so activities and services start with resources in that locale; updateLocale is public
 * and can run again later.
 */
package com.ixrino.android.smartdimmer;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.ixrino.android.smartdimmer.core.DimnessSettings;

import java.util.Locale;

public class DimmerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        updateLocale();
    }

    /**
     * Applies the language chosen in the settings to the app's resources.
     */
    @SuppressWarnings("deprecation")
    public void updateLocale() {
        Locale locale = DimnessSettings.getLocale(this, PreferenceManager.getDefaultSharedPreferences(this));
        // The default locale covers code that formats through Locale.getDefault(), while
        // updateConfiguration switches the language of the resources.
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
