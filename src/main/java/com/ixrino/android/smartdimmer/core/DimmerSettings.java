package com.ixrino.android.smartdimmer.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.ixrino.android.smartdimmer.DimmerService;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

/**
 * The service's settings, read from the default preferences. The values that the service changes
 * itself (dimness, tint, auto-dim, tint link) change at once through edit() and are stored by its
 * apply() or by destroy(); the others are read as stored, so the settings screen reaches a running
 * service.
 */
public class DimmerSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
	private final DimmerService service;
	private final SharedPreferences prefs;
	private final DimmingTable table;
	private final Set defaultExclusions;
	private int dimness;
	private int tintHue;
	private boolean autoDim;
	private boolean tintLinkBlackout;
	private Date sunset;

	public DimmerSettings(DimmerService service) {
		this.service = service;
		prefs = PreferenceManager.getDefaultSharedPreferences(service);
		table = new DimmingTable(service, true);
		defaultExclusions = ExclusionUtils.getDefaultExclusions(service);
		dimness = prefs.getInt("pref_dimness", 30);
		tintHue = prefs.getInt("pref_tint_hue", 0);
		autoDim = prefs.getBoolean("pref_auto_dim", false);
		tintLinkBlackout = prefs.getBoolean("pref_tint_link_blackout", false);
		prefs.registerOnSharedPreferenceChangeListener(this);
		updateNightMode();
	}

	public static int readNightModeIncrement(SharedPreferences prefs) {
		return prefs.getInt("pref_night_mode_increment", 0);
	}

	public int getNightModeIncrement() {
		return readNightModeIncrement(prefs);
	}

	/**
	 * The dimness level, as set by hand or by auto-dim.
	 */
	public int getDimness() {
		return dimness;
	}

	public int getTintHue() {
		return tintHue;
	}

	/**
	 * pref_tint_intensity (percent) as a 0..1 factor.
	 */
	public float getTintIntensity() {
		return prefs.getInt("pref_tint_intensity", 20) / 100f;
	}

	public boolean isTintLinkBlackout() {
		return tintLinkBlackout;
	}

	public boolean isAutoDim() {
		return autoDim;
	}

	public boolean isBlackoutDetection() {
		return prefs.getBoolean("pref_blackout_detection", false);
	}

	public boolean isProximityDetection() {
		return prefs.getBoolean("pref_proximity_detection", false);
	}

	/**
	 * How long a manual blackout may last, in ms.
	 */
	public long getBlackoutDuration() {
		return Long.parseLong(prefs.getString("pref_blackout_max_duration", "1800000"));
	}

	public LightSensitivity getLightSensitivity() {
		return LightSensitivity.valueOf(prefs.getString("pref_light_sensitivity", "MEDIUM"));
	}

	public int getSensorDelay() {
		return getLightSensitivity().sensorDelay;
	}

	public Timeout getTimeout() {
		return new Timeout();
	}

	public DimmingTable getDimmingTable() {
		return table;
	}

	public Set getExclusions() {
		return ExclusionUtils.loadExclusions(prefs, defaultExclusions);
	}

	/**
	 * Today's sunset at the last known location; null while no location is known.
	 */
	public Date getSunset() {
		return sunset;
	}

	public void refreshSunTimes() {
		Location location = getLastLocation();
		sunset = null;
		if (location != null) {
			SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
					new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(), location.getLongitude()),
					TimeZone.getDefault());
			// null where the sun does not set today (polar day or night)
			Calendar calendar = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance());
			if (calendar != null) {
				sunset = calendar.getTime();
			}
		}
	}

	public Editor edit() {
		return new Editor();
	}

	/**
	 * Stores what is pending, stops the night mode alarms and releases the table.
	 */
	public void destroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		store();
		service.scheduleSunsetUpdate(false);
		service.scheduleNightMode(false, 0);
		table.release();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		if ("pref_auto_dim".equals(key)) {
			boolean enabled = sharedPrefs.getBoolean(key, false);
			// A value that edit() already holds was changed by the service itself.
			if (enabled != autoDim) {
				autoDim = enabled;
				service.toggleAutoDim(enabled);
			}
		} else if ("pref_blackout_detection".equals(key)) {
			service.setBlackoutDetection(isBlackoutDetection());
		} else if ("pref_night_mode_increment".equals(key)) {
			updateNightMode();
		} else if ("pref_tint_intensity".equals(key)) {
			service.applyTint(tintHue, tintLinkBlackout);
		}
	}

	/**
	 * With an increment above 0, the sunset is computed and the hourly sunset update and the
	 * night-mode check are scheduled; with 0 both are cancelled.
	 */
	private void updateNightMode() {
		boolean enabled = getNightModeIncrement() > 0;
		if (enabled) {
			refreshSunTimes();
		}
		service.scheduleSunsetUpdate(enabled);
		service.scheduleNightMode(enabled, 900000L);
	}

	private Location getLastLocation() {
		LocationManager manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			// without the location permission no location is known
		}
		return newest;
	}

	private void store() {
		prefs.edit()
				.putInt("pref_dimness", dimness)
				.putInt("pref_tint_hue", tintHue)
				.putBoolean("pref_auto_dim", autoDim)
				.putBoolean("pref_tint_link_blackout", tintLinkBlackout)
				.apply();
	}

	/**
	 * Changes the values at once; apply() stores them.
	 */
	public class Editor {
		public Editor setDimness(int value) {
			dimness = value;
			return this;
		}

		public Editor setTintHue(int value) {
			tintHue = value;
			return this;
		}

		public Editor setAutoDim(boolean value) {
			autoDim = value;
			return this;
		}

		public Editor setTintLinkBlackout(boolean value) {
			tintLinkBlackout = value;
			return this;
		}

		public void apply() {
			store();
		}
	}

	/**
	 * The stored timeout: its length in seconds and whether it is enabled.
	 */
	public class Timeout {
		private boolean enabled;

		public int getSeconds() {
			return Integer.parseInt(prefs.getString("pref_timeout_seconds", "30"));
		}

		public Timeout setEnabled(boolean value) {
			enabled = value;
			return this;
		}

		public void apply() {
			prefs.edit().putBoolean("pref_timeout_enabled", enabled).apply();
		}
	}

	/**
	 * How long a light change waits before it is applied (ms), and how often the sensor reports.
	 */
	public enum LightSensitivity {
		LOW(4000, SensorManager.SENSOR_DELAY_NORMAL),
		MEDIUM(2000, SensorManager.SENSOR_DELAY_NORMAL),
		HIGH(500, SensorManager.SENSOR_DELAY_UI);

		private final int delay;
		final int sensorDelay;

		LightSensitivity(int delay, int sensorDelay) {
			this.delay = delay;
			this.sensorDelay = sensorDelay;
		}

		public int getDelay() {
			return delay;
		}
	}
}
