/*
 * A foreground Android service that darkens the screen with an overlay view. It picks a dimness
 * level from ambient light readings, a value the user sets, day or night mode and blackout state.
 * Intents whose action is a ServiceAction name enter through onStartCommand and go to
 * performAction, which moves the static DimmerState. applyState then switches the sensors, overlay
 * visibility, the ongoing notification and a 1.5 s periodic refresh. applyDimnessLevel maps a lux
 * value through the dimming table and the adjuster chain and posts the result to the handler.
 * applyDimness clamps a level and fades the overlay to it, and setMode handles blackout toasts,
 * the blackout timer and the mode broadcast.
 */
package com.ixrino.android.smartdimmer;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixrino.android.smartdimmer.core.ActiveTimer;
import com.ixrino.android.smartdimmer.core.AutoRule;
import com.ixrino.android.smartdimmer.core.CompositeAdjuster;
import com.ixrino.android.smartdimmer.core.DimMode;
import com.ixrino.android.smartdimmer.core.DimmerSettings;
import com.ixrino.android.smartdimmer.core.DimmingTable;
import com.ixrino.android.smartdimmer.core.HueProfile;
import com.ixrino.android.smartdimmer.core.LuxCode;
import com.ixrino.android.smartdimmer.core.LuxHistory;
import com.ixrino.android.smartdimmer.core.LuxPoint;
import com.ixrino.android.smartdimmer.core.ManualRule;
import com.ixrino.android.smartdimmer.ui.DimnessCallback;
import com.ixrino.android.smartdimmer.ui.OverlayView;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class DimmerService extends Service {
    
    private final static String TAG = "DimmerService";
    /**
     * Broadcast actions: the paused one is sent on SUSPEND_SERVICE, the dimness one by
     * sendDimnessChange, and the mode one by setMode with a "currentMode" extra.
     */
    private final static String SERVICE_PAUSED = "com.chupapp.android.smartdimmer.paused";
    private final static String DIMNESS_CHANGE = "com.chupapp.android.smartdimmer.dimness_change";
    private final static String ACTION_MODE_CHANGED = "com.chupapp.android.smartdimmer.mode_change";
    private final IBinder binder = new DimmerBinder(this);
    /**
     * Guards only the read-and-swap of the static state in applyState; the side effects that
     * follow run outside the lock.
     */
    private ScreenFlags stateLock = new ScreenFlags(this);
    /**
     * Its enabled flag is true while applyDimnessLevel runs and is reset in that method's finally
     * block.
     */
    ScreenFlags runLock = new ScreenFlags(this);
    /**
     * Static so the static queries isEnabled, isActive, isAdjusting and isDisabled work without an
     * instance; onCreate resets it to DISABLED.
     */
    private static DimmerState state = DimmerState.DISABLED;
    private Toast autoDimToast;
    private Toast blackoutToast;
    private SensorToggle lightSensor;
    private ProximitySensorListener proximitySensor;
    ShakeDetector shakeDetector;
    DimmerSettings settings;
    LuxHistory historyBuffer;
    private DimmerHandler dimmingHandler;
    private PeriodicHandler refreshScheduler;
    private ManualRule manualRule;
    private NotificationCompat.Builder notificationBuilder;
    private OverlayView overlay;
    DimnessObservable luxObservable = new DimnessObservable(this);
    private ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);
    private CompositeAdjuster adjusters = new CompositeAdjuster();
    /**
     * While either latch is enabled, applyDimnessLevel sends its message with zero delay instead
     * of the light-sensitivity delay; resumeIfNeeded enables this one.
     */
    FlagLatch autoGuard = new FlagLatch();
    FlagLatch manualGuard = new FlagLatch();
    /**
     * Started when the mode becomes ManualBlackout and stopped when the mode leaves
     * ManualBlackout.
     */
    ActiveTimer blackoutTimer = new ActiveTimer();
    /**
     * Its value is true once the current time has reached the stored sunset; its pending flag
     * records that the 15-minute night-mode alarm is already scheduled.
     */
    private ToggleState sunsetWindow = new ToggleState();
    private ModeState modeHolder = new ModeState();
    /**
     * Starts at -1 and holds that value until setPendingDimness or refreshDimness runs;
     * getStoredDimness returns it unchanged.
     */
    int pendingDimness = -1;
    
    /**
     * Posted 100 ms after a LAUNCH_ADJUSTMENT action.
     */
    private final Runnable updateRunnable = new LaunchAdjustmentTask(this);
    
    /**
     * Reads the stored setting, so the result is the saved value and not any clamped value the
     * overlay is showing.
     */
    public int getDimness() {
        return settings.getDimness();
    }
    
    /**
     * Fades the overlay to the level without saving it and without touching the mode; the value is
     * still clamped in applyDimness.
     */
    public void setDimness(int newDimness) {
        applyDimness(newDimness, true, null);
    }
    
    /**
     * Learns from a user correction by writing the chosen dimness into the table point for the
     * current light. A lux of -1 or lower means there is no reading, and nothing is written. In
     * blackout the value goes to point 0 and is kept only at 75 or above. Otherwise it goes to the
     * table region and is kept only at 75 or below. For example, at lux 50 with indexFor giving 3
     * and a dimness of 40, point 3 is replaced by a point with the same lux and dimness 40.
     */
    public void adjustDimness(int lux, int dimness) {
        if (lux > -1) {
            DimmingTable table = settings.getDimmingTable();
            int region;
            boolean valid;
            if (isInBlackout()) {
                region = 0;
                valid = (dimness >= 75);
            } else if (lux >= 1000) {
                // A region of -1 skips the write below whatever valid is, so bright light never
                // teaches the table.
                region = -1;
                valid = (dimness <= 30);
            } else {
                region = table.indexFor(lux);
                // Point 0 is written only in the blackout branch, so adjustments outside blackout
                // move up to point 1 and never overwrite it.
                if (region == 0) {
                    region++;
                }
                valid = (dimness <= 75);
            }
            
            if (region > -1 && valid) {
                LuxPoint point = table.pointAt(region);
                // Edits the table only when the value really differs, so repeated equal
                // corrections cause no write.
                if (dimness != point.getDimness()) {
                    table.edit().putPoint(new LuxPoint(point.getLux(), dimness)).applyChanges();
                }
            }
        }
    }
    
    public void sendDimnessMessage(int value, long delay, LuxPoint location) {
        // The delay travels in arg2 as an int and the point in obj; the message itself is queued
        // at once, not with sendMessageDelayed.
        Message message = dimmingHandler.obtainMessage(1, value, (int) delay, location);
        dimmingHandler.sendMessage(message);
        
        if (Log.isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, String.format("Sending dimness change message, delay %1$d ms.", delay));
    }
    
    public void setDimnessAndShow(int newDimness, boolean animated) {
        setDimnessWithCallback(newDimness, animated, null);
    }
    
    /**
     * Does nothing when the level equals the stored dimness. In manual mode, crossing 75 changes
     * the mode: 80 enters ManualBlackout unless already there, and 60 while in blackout restores
     * the default mode. Exactly 75 changes neither. The new value is then written to settings and
     * applied.
     */
    public void setDimnessWithCallback(int newDimness, boolean animated, DimnessCallback callback) {
        if (newDimness != getDimness()) {
            if (!settings.isAutoDim()) {
                if (newDimness > 75 && !modeHolder.isManualBlackout())
                    setMode(DimMode.ManualBlackout);
                else if (newDimness < 75 && isInBlackout())
                    restoreDefaultMode();
            }
            settings.edit().setDimness(newDimness);
            applyDimness(newDimness, animated, callback);
        }
    }
    
    public void addObserver(DataSetObserver observer) {
        luxObservable.registerObserver(observer);
    }
    
    /**
     * Does nothing when the mode is unchanged. The old blackout test is done inline because the
     * holder already reports the new mode.
     */
    public void setMode(DimMode targetMode) {
        if (targetMode != modeHolder.mode) {
            DimMode oldMode = modeHolder.mode;
            modeHolder.setMode(targetMode);
            
            boolean oldBlackout = (oldMode == DimMode.AutoBlackout) || (oldMode == DimMode.ManualBlackout);
            boolean newBlackout = modeHolder.isInBlackout();
            
            // The toast also fires when switching from one blackout mode to the other. The timer
            // runs only while in ManualBlackout.
            if (oldBlackout || newBlackout) {
                if (modeHolder.isManualBlackout())
                    blackoutTimer.start();
                else if (oldMode == DimMode.ManualBlackout)
                    blackoutTimer.stop();
                
                showStateToast(newBlackout);
            }
            
            // With auto dim on, entering Nighttime, or leaving Nighttime for anything but
            // AutoBlackout, reapplies the current dimness. The clamp and tint are then worked out
            // again against the new blackout state.
            if (settings.isAutoDim() && ((oldMode == DimMode.Nighttime && !modeHolder.isAutoBlackout())
                    || modeHolder.isNighttime()))
                setDimness(getDimness());
            
            // Each real mode change is broadcast with the mode's name.
            sendModeChange(modeHolder.mode);
        }
    }
    
    /**
     * Forwards to the manual rule's allowDim flag; onCreate seeds it from the saved setting.
     */
    public void setBlackoutDetection(boolean enabled) {
        manualRule.setAllowDim(enabled);
    }
    
    /**
     * Uses the same PendingIntent as createUpdateIntent (request code 0, UPDATE_NIGHT_MODE
     * action), so a cancel matches an earlier schedule. Turning it off also goes to Daytime
     * through setDaytime.
     */
    public void scheduleNightMode(boolean enable, long interval) {
        PendingIntent alarm = createUpdateIntent();
        
        if (enable)
            scheduleAlarm(interval, alarm);
        else {
            cancelAlarm(alarm);
            setDaytime();
        }
    }
    
    public int getTint() {
        return settings.getTintHue();
    }
    
    public void previewTint(int hue) {
        // The tint is computed against the stored dimness and the saved intensity, and the hue is
        // then stored.
        overlay.setColor(computeColor(hue, settings.getTintIntensity(), getDimness()));
        settings.edit().setTintHue(hue);
    }
    
    public void applyTint(int hue, boolean linkBlackout) {
        // A tint linked to blackout, requested outside blackout, leaves the overlay plain black.
        if (isTintAllowed(linkBlackout))
            previewTint(hue);
        else
            overlay.setColor(Color.BLACK);
    }
    
    public void removeObserver(DataSetObserver dataObserver) {
        luxObservable.unregisterObserver(dataObserver);
    }
    
    /**
     * When enabled, sunset times are refreshed first after 15 minutes and then about hourly.
     * ELAPSED_REALTIME alarms do not wake the device, and the system may batch inexact repeats.
     */
    public void scheduleSunsetUpdate(boolean enable) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        
        if (alarmManager != null) {
            Intent intent = new Intent(getApplicationContext(), DimmerService.class).setClass(getApplicationContext(),
                    DimmerService.class).setAction(ServiceAction.UPDATE_SUNSET_TIME.name());
            
            PendingIntent alarmIntent =
                    PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            if (enable)
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                        + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_HOUR, alarmIntent);
            else
                alarmManager.cancel(alarmIntent);
        }
    }
    
    public DimMode getMode() {
        return modeHolder.mode;
    }
    
    public void saveDimness(int newDimness) {
        settings.edit().setDimness(newDimness).apply();
    }
    
    public void setProximityListening(boolean enabled) {
        proximitySensor.setListening(enabled && settings.isProximityDetection());
    }
    /**
     * The mode that restoreDefaultMode returns to, kept by the holder when a blackout mode is
     * entered.
     */
    public DimMode getDefaultMode() {
        return modeHolder.previousMode;
    }
    
    /**
     * Stores the level, then applies it without animation through the same mode-aware path as
     * setDimnessAndShow.
     */
    public void setPendingDimness(int dimness) {
        pendingDimness = dimness;
        setDimnessAndShow(pendingDimness, false);
    }
    
    public void setAutoDimmingPref(boolean enable) {
        settings.edit().setAutoDim(enable).apply();
    }
    
    public void restoreDefaultMode() {
        setMode(getDefaultMode());
    }
    
    public boolean isTintAllowed(boolean linkBlackout) {
        // Same as !linkBlackout || isInBlackout(): an unlinked tint is always allowed, and a linked
        // tint only in blackout.
        return (!linkBlackout || (linkBlackout && isInBlackout()));
    }
    
    /**
     * While in blackout the mode is not left; Daytime is only recorded as the mode to restore when
     * blackout ends.
     */
    public void setDaytime() {
        if (isInBlackout()) {
            modeHolder.setPreviousMode(DimMode.Daytime);
        } else
            setMode(DimMode.Daytime);
    }
    
    /**
     * Does not save the preference (setAutoDimmingPref does that). It resets the observable,
     * switches the sensors and rebuilds the notification in editing mode, so no ticker is shown.
     * The previous toast is cancelled so rapid toggles do not queue messages.
     */
    public void toggleAutoDim(final boolean autoDim) {
        luxObservable.reset();
        setDimmingActive(autoDim);
        startNotification(buildNotification(true));
        
        if (autoDimToast != null)
            autoDimToast.cancel();

        String stateFormat = getString(R.string.toast_autoDim_state_changed);
        String stateText = getString(autoDim ? R.string.state_on : R.string.state_off);
        String message = String.format(stateFormat, stateText);
        
        autoDimToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        autoDimToast.show();
    }
    
    public void toggleSuspend(boolean suspend) {
        // Resuming goes through RESUME_FROM_ADJUSTMENT, which sets ENABLED in editing mode, so the
        // notification shows no ticker.
        performAction(suspend ? ServiceAction.SUSPEND_SERVICE : ServiceAction.RESUME_FROM_ADJUSTMENT);
        
        if (settings.isAutoDim())
            resumeLightSensor();
    }
    
    public boolean isInBlackout() {
        return modeHolder.isInBlackout();
    }
    
    public boolean isSunsetWindow() {
        return sunsetWindow.getValue();
    }
    
    public int refreshDimness() {
        // Snapshots the current stored dimness into pendingDimness and returns it.
        pendingDimness = getDimness();
        return pendingDimness;
    }
    
    public int getStoredDimness() {
        return pendingDimness;
    }
    
    public void resumeLightSensor() {
        if (settings.isAutoDim())
            lightSensor.setListening(true);
    }
    
    /**
     * The last lux value held by the observable, not a fresh sensor read.
     */
    public int getLux() {
        return luxObservable.value;
    }
    
    public DimmerSettings getSettings() {
        return settings;
    }
    
    public void refreshNotification() {
        startNotification(buildNotification(true));
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebuilds the notification so its text and icons follow the new configuration.
        refreshNotification();
    }
    
    @Override
    public void onCreate() {
        // The state is static and can outlive an instance, so it is reset here; the service then
        // stays DISABLED until onStartCommand runs an action.
        state = DimmerState.DISABLED;
        lightSensor = new LightSensorListener(this);
        proximitySensor = new ProximitySensorListener(this);
        shakeDetector = new ShakeDetector(this);
        settings = new DimmerSettings(this);
        // The manual and auto rules read the same 10-entry history, and setDimmingActive clears it
        // when the sensors stop.
        historyBuffer = new LuxHistory(10);
        manualRule = new ManualRule(historyBuffer);
        // Needs settings to exist first, which is why settings are created before the rule.
        setBlackoutDetection(settings.isBlackoutDetection());
        
        adjusters.addAdjuster(manualRule);
        adjusters.addAdjuster(new AutoRule(historyBuffer));
        
        dimmingHandler = new DimmerHandler(this);
        refreshScheduler = new PeriodicHandler(this);
        // The overlay has to exist before any setState call, because applyState changes its
        // visibility.
        showOverlay();
        registerScreenReceiver();
        
        notificationBuilder = buildNotificationBuilder(false);
    }
    
    @Override
    public void onDestroy() {
        // The pending update is cancelled first so no queued message changes the overlay while
        // teardown runs. Disabling then stops the sensors and hides the overlay before it is
        // removed.
        dimmingHandler.cancelUpdate();
        setState(DimmerState.DISABLED);
        unregisterReceiver(screenReceiver);
        setDimmingActive(false);
        scheduleRefresh(false);
        settings.destroy();
        removeOverlay();
        stopForeground(true);
        Toast.makeText(getBaseContext(), R.string.toast_stop_service, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceAction action = ServiceAction.START_SERVICE;
        
        // A null intent is the system restarting the service under START_STICKY: it resumes.
        if (intent == null)
            action = ServiceAction.RESUME_SERVICE;
        else {
            String actionName = intent.getAction();
            
            // The action must be the exact name of a ServiceAction constant; otherwise valueOf
            // throws IllegalArgumentException. An intent without an action means START_SERVICE.
            if (actionName != null)
                action = ServiceAction.valueOf(actionName);
        }
        
        performAction(action);
        
        return START_STICKY;
    }
    
    /**
     * Only while ENABLED with auto dim on. Enabling the guard makes the reapplied last reading
     * take effect without the sensitivity delay.
     */
    public void resumeIfNeeded() {
        if (isEnabled() && settings.isAutoDim())
        {
            enableAutoGuard();
            applyDimnessLevel(luxObservable.value);
        }
    }
    
    public void openExclusionEditor() {
        // Looks for the front task that is neither this app nor the adjustment screen. Its package
        // is passed for adding only when it is not already excluded.
        ActivityManager.RunningTaskInfo mRunningTask = getForegroundTask();
        if (null != mRunningTask) {
            final String topPackageName = mRunningTask.topActivity.getPackageName();
            Intent in = new Intent(this.getApplicationContext(), EditExclusionActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("openDialog", true);
            if (!settings.getExclusions().contains(topPackageName))
                in.putExtra("newPackageName", topPackageName);
            this.getApplication().startActivity(in);
        }
    }
    
    public void enableAutoGuard() {
        autoGuard.enable();
    }
    
    /**
     * Drops any queued handler update.
     */
    public void cancelScheduled() {
        dimmingHandler.cancelUpdate();
        // The dropped update no longer holds its dimness, so the next reading may bring it again.
        dimmingHandler.state.resetDimness();
    }
    
    /**
     * Builds the overlay at the stored level, in black unless the tint rules allow the saved hue.
     */
    private void showOverlay() {
        int level = getDimness();
        int color = Color.BLACK;
        
        if (isTintAllowed(settings.isTintLinkBlackout()))
            color = computeColor(settings.getTintHue(), settings.getTintIntensity(), level);
        
        overlay = new OverlayView(this, color);
        overlay.setLevel(level);
    }

    private void removeOverlay() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
        overlay = null;
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void startNotification(Notification notification) {
        // Uses the fixed id 1, so each call replaces the one ongoing notification.
        startForeground(1, notification);
    }

    private void showStateToast(boolean blackout) {
        String stateFormat = getString(R.string.toast_blackout_state_changed);
        String message = String.format(stateFormat, getString(blackout ? R.string.state_on : R.string.state_off));

        if (blackoutToast != null)
            blackoutToast.cancel();

        blackoutToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        blackoutToast.show();
    }

    /**
     * Sets the notification's right-hand icon through a platform-internal view id found by
     * reflection. Any failure, such as a missing id or view, is caught and logged at debug level,
     * and the notification keeps the icon it was built with.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setNotificationIcon(Notification notification, boolean enabled) {
        try {
            int id = getResourceId("right_icon");
            int resource = getNotificationIcon(enabled);
            
            notification.contentView.setImageViewResource(id, resource);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                notification.bigContentView.setImageViewResource(id, resource);
        } catch (Exception e) {
            if (Log.isLoggable(TAG, Log.DEBUG))
                Log.d(TAG, e.getMessage(), e);
        }
    }

    private void scheduleAlarm(long interval, PendingIntent alarmIntent) {
        // Cancelling first stops duplicate schedules, and the first run fires right away at the
        // current elapsed time.
        cancelAlarm(alarmIntent);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                    interval, alarmIntent);
    }

    private void cancelAlarm(PendingIntent alarmIntent) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.cancel(alarmIntent);
    }
    
    /**
     * Dispatches an action to the state machine. Start, resume and suspend map to plain state
     * changes, and the sensor actions only switch listening.
     */
    private void performAction(ServiceAction action) {
        if (Log.isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, String.format("Performing action: %s", action.name()));
        
        switch (action) {
        case START_SERVICE:
        case RESUME_SERVICE:
            setState(DimmerState.ENABLED);
            break;
        case RESUME_FROM_ADJUSTMENT:
            applyState(DimmerState.ENABLED, true);
            break;
        case SUSPEND_SERVICE:
            setState(DimmerState.SUSPENDED);
            sendBroadcast(new Intent(SERVICE_PAUSED));
            break;
        case WAIT_FOREGROUND_TASK:
            setState(DimmerState.WAITING);
            break;
        case SENSOR_ON:
            setDimmingActive(true);
            break;
        case SENSOR_OFF:
            setDimmingActive(false);
            break;
        case LAUNCH_ADJUSTMENT:
            // ADJUSTING keeps the overlay visible and the sensors as they were. The runnable goes
            // on a Handler for the calling thread's looper after 100 ms.
            applyState(DimmerState.ADJUSTING, true);
            Handler handler = new Handler();
            handler.postDelayed(updateRunnable, 100);
            break;
        case UPDATE_NIGHT_MODE:
            Date sunset = settings.getSunset();
            
            // With no sunset stored, night mode is left untouched.
            if (sunset != null) {
                // The first run schedules a repeating 15-minute (900000 ms) alarm, and that alarm
                // fires at once. The pending flag stops this case from scheduling again on each
                // run.
                if (!sunsetWindow.pending) {
                    sunsetWindow.pending = true;
                    scheduleNightMode(true, 900000L);
                }
                
                Date currentTime = new Date();
                // Night once the current time is at or after sunset; a run just after the stored
                // sunset gives Nighttime, and one before it gives Daytime.
                boolean night = currentTime.compareTo(sunset) >= 0;
                DimMode mode;
                
                sunsetWindow.setValue(night);
                
                if (sunsetWindow.getValue())
                    mode = DimMode.Nighttime;
                else
                    mode = DimMode.Daytime;
                
                // A disabled or suspended service does not change mode. In blackout the result is
                // only recorded as the mode to restore.
                if (DimmerState.DISABLED != state && DimmerState.SUSPENDED != state) {
                    if (isInBlackout())
                        modeHolder.setPreviousMode(mode);
                    else
                        setMode(mode);
                }
            }
            break;
        case UPDATE_SUNSET_TIME:
            settings.refreshSunTimes();
            break;
        }
    }

    private void setState(DimmerState desiredState) {
        // A non-editing change, so the notification shows a ticker.
        applyState(desiredState, false);
    }
    
    private void applyState(DimmerState desiredState, boolean editing) {
        DimmerState oldState;
        
        synchronized (stateLock) {
            oldState = state;
            state = desiredState;
        }

        // Side effects run only on a real transition; setting the same state again rebuilds
        // nothing.
        if (state != oldState) {
            switch (state) {
            case DISABLED:
            case SUSPENDED:
            case WAITING:
                setDimmingActive(false);
                setOverlayVisible(false);
                break;
            case ENABLED:
                setDimmingActive(settings.isAutoDim());
                setOverlayVisible(true);
                break;
            case ADJUSTING:
                setOverlayVisible(true);
                break;
            default:
                break;
            }

            startNotification(buildNotification(editing));
            // The periodic refresh runs only in ENABLED or WAITING and stops in every other state.
            scheduleRefresh(DimmerState.ENABLED == state || DimmerState.WAITING == state);
        }
    }
    
    /**
     * A fresh builder is made each time so actions from earlier builds do not pile up. While
     * active, a tap launches adjustment and a pause action suspends the service. The service
     * PendingIntents share request code 0 but differ by action, so each stays distinct. A settings
     * action is always added last.
     */
    private Notification buildNotification(boolean editing) {
        boolean enabled = isActive();
        notificationBuilder = buildNotificationBuilder(enabled);
        Context context = getApplicationContext();

        if (enabled) {
            notificationBuilder.setContentText(getString(R.string.noti_tap_to_open_panel));

            Intent intent = new Intent(context, DimmerService.class).setClass(getApplicationContext(),
                    DimmerService.class).setAction(ServiceAction.LAUNCH_ADJUSTMENT.name());

            PendingIntent activityIntent =
                    PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            notificationBuilder.setContentIntent(activityIntent);

            intent = new Intent(context, DimmerService.class).setClass(getApplicationContext(),
                    DimmerService.class).setAction(ServiceAction.SUSPEND_SERVICE.name());

            activityIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            notificationBuilder.addAction(R.drawable.ic_action_pause, getString(R.string.pause), activityIntent);
        } else {
            if (DimmerState.WAITING == state) {
                notificationBuilder.setContentText(getString(R.string.noti_excluded_app_found));
                // The resume action here carries no intent.
                notificationBuilder.addAction(R.drawable.ic_action_play, getString(R.string.resume), null);
            } else {
                notificationBuilder.setContentText(getString(R.string.noti_tap_to_resume));

                Intent serviceIntent =
                        new Intent(context, DimmerService.class).setClass(getApplicationContext(),
                                DimmerService.class).setAction(ServiceAction.RESUME_SERVICE.name());

                PendingIntent resumeIntent =
                        PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                notificationBuilder.setContentIntent(resumeIntent);
                
                notificationBuilder.addAction(R.drawable.ic_action_play, getString(R.string.resume), resumeIntent);
            }
        }
        
        // Editing rebuilds skip the ticker so in-app changes do not flash status text.
        if (!editing) {
            int ticker = R.string.ticker_service_paused;
            if (enabled)
                ticker = R.string.ticker_service_started;
            notificationBuilder.setTicker(getString(ticker));
        }

        int requestCode = 0;
        Intent settingsIntent = new Intent(context, SettingsActivity.class);
        PendingIntent settingsActivity = PendingIntent.getActivity(getApplicationContext(), requestCode, 
                settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        notificationBuilder.addAction(R.drawable.ic_action_settings, getString(R.string.settings), settingsActivity);

        Notification noti = notificationBuilder.build();
        setNotificationIcon(noti, enabled);

        return noti;
    }
    
    /**
     * Casting truncates toward zero: 2.9f gives 2 and -2.9f gives -2.
     */
    protected static int floatToInt(float value) {
        return (int) value;
    }
    
    /**
     * The pause icon shows when inactive; otherwise the auto or medium brightness icon shows,
     * chosen by the auto dim setting.
     */
    private int getNotificationIcon(boolean enabled) {
        int id = R.drawable.ic_action_pause;

        if (enabled)
            if (settings.isAutoDim())
                id = R.drawable.ic_action_brightness_auto;
            else
                id = R.drawable.ic_action_brightness_medium;

        return id;
    }

    /**
     * Reads a static int field from the platform's internal id class. It throws if the class or
     * field is absent, and setNotificationIcon catches that.
     */
    private static int getResourceId(String name) throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {
        Class<?> identifierClass = Class.forName("com.android.internal.R$id");
        Field identifierId = identifierClass.getField(name);
        identifierId.setAccessible(true);
        return identifierId.getInt(null);
    }
    
    private void setOverlayVisible(boolean visible) {
        // INVISIBLE keeps the view in place, and the visibility is set only when it differs.
        int visibility = (visible) ? View.VISIBLE : View.INVISIBLE;

        if (overlay.getVisibility() != visibility)
            overlay.setVisibility(visibility);
    }
    
    public static boolean isDisabled() {
        return DimmerState.DISABLED == state;
    }
    
    /**
     * ENABLED or ADJUSTING; WAITING, SUSPENDED and DISABLED all count as inactive.
     */
    public static boolean isActive() {
        return (isEnabled() || isAdjusting());
    }

    public static boolean isEnabled() {
        return state == DimmerState.ENABLED;
    }

    public static boolean isAdjusting() {
        return state == DimmerState.ADJUSTING;
    }
    
    private PendingIntent createUpdateIntent() {
        Intent intent = new Intent(getApplicationContext(), DimmerService.class).setClass(getApplicationContext(),
                DimmerService.class).setAction(ServiceAction.UPDATE_NIGHT_MODE.name());

        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private NotificationCompat.Builder buildNotificationBuilder(boolean enabled) {
        // The enabled flag chooses the active or inactive artwork for both the small and large
        // icon. The notification is ongoing, uses a zero timestamp and gets maximum priority on
        // API 16 and up.
        int id = (enabled) ? R.drawable.ic_active_notify
                : R.drawable.ic_inactive_notify;
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name)).setLargeIcon(
                        BitmapFactory.decodeResource(getResources(), id))
                        .setSmallIcon(id).setOngoing(true).setWhen(0L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        return builder;
    }
    /**
     * Checks at most 5 running tasks, most recent first. It skips tasks topped by the adjustment
     * activity or based in this app and returns the first other task, or null when none is left.
     */
    private ActivityManager.RunningTaskInfo getForegroundTask() {
        ActivityManager.RunningTaskInfo target = null;
        ActivityManager am = ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (!AdjustmentActivity.class.getCanonicalName().equals(info.topActivity.getClassName()) &&
                    !this.getPackageName().equals(info.baseActivity.getPackageName()))
            {
                target = info;
                break;
            }
        }
        return target;
    }
    
    /**
     * Moves only between ENABLED and WAITING. An excluded package in front pauses an enabled
     * service, and any other package resumes a waiting one. Other states, and a null task, are
     * left alone.
     */
    final void checkForegroundTask() {
        ActivityManager.RunningTaskInfo foregroundTaskInfo = getForegroundTask();
        
        if (null != foregroundTaskInfo) {
            String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
            
            if (settings.getExclusions().contains(foregroundTaskPackageName))
            {
                if (DimmerState.ENABLED == state)
                    performAction(ServiceAction.WAIT_FOREGROUND_TASK);
            }
            else
            {
                if (DimmerState.WAITING == state)
                    performAction(ServiceAction.RESUME_SERVICE);
            }
        }
    }
    final boolean isTooDimForBrightLight() {
        // Uses the same 1000 lux and 30 dimness limits as the bright-light branch of
        // adjustDimness.
        return (luxObservable.value >= 1000 && getDimness() > 30);
    }
    static int computeColor(int hue, float intensity, int dimLevel) {
        return computeColorValue(hue, intensity, dimLevel);
    }
    /**
     * Builds the overlay tint from hue, intensity and dimness; black when no hue is set.
     */
    private static int computeColorValue(int hue, float intensity, int dimLevel) {
        int color = Color.BLACK;
        // A hue of 0 or less stays black. Hues from 1 to 180 use the LOW profile and larger hues
        // the HIGH one.
        if (hue > 0) {
            HueProfile profile = (hue <= 180) ? HueProfile.LOW : HueProfile.HIGH;
            // Higher dimness dims the tint: dimness 40 gives a factor of 0.6, so the HSV value is
            // max(floor, scale × 0.6 × intensity), never below the profile floor.
            float factor = (100 - dimLevel) / 100.0F;
            color = Color.HSVToColor(new float[] { hue, 1.0F,
                    Math.max(profile.floor, profile.scale * factor * intensity) });
        }
        return color;
    }
    private void applyDimness(final int dimness, boolean animated, final DimnessCallback callback) {
        // Fades over 1000 ms with the callback, or sets the level at once, in which case the
        // callback is not used. The tint is then reapplied so its color follows the new level.
        final int modifiedDimness = clampDimness(dimness);
        
        if (animated)
            overlay.fadeTo(modifiedDimness, 1000L, callback);
        else
            overlay.setColorImmediate(modifiedDimness);
        
        applyTint(settings.getTintHue(), settings.isTintLinkBlackout());
    }
    /**
     * Broadcasts an Intent notifying that the dimness changed.
     */
    void sendDimnessChange(int dimness) {
        
        Intent intent = new Intent(DIMNESS_CHANGE);
        // Delivered only to receivers registered at runtime, and a newer broadcast replaces one
        // still pending; sendModeChange uses the same flags.
        intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_REPLACE_PENDING);
        sendBroadcast(intent);
    }
    
    private void sendModeChange(DimMode mode) {
        Intent intent = new Intent(ACTION_MODE_CHANGED);
        
        intent.putExtra("currentMode", mode.name());
        intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_REPLACE_PENDING);
        sendBroadcast(intent);
    }
    
    /**
     * Packs the lux and its table index with LuxCode.combine, and the adjusters may rewrite that
     * value for the current mode. The low part of the result is the region to use, and -1 means no
     * change. The point is marked selected at 12 lux or less. A message is sent only when the
     * handler does not already hold that dimness.
     */
    void applyDimnessLevel(int lux) {
        
        synchronized (runLock) {
            runLock.enabled = true;
        }
        
        try {
            
            DimmingTable table = settings.getDimmingTable();
            int value;
            
            value = table.indexFor(lux);
            int combined = LuxCode.combine(lux, value);
            int mapped = adjusters.applyTo(combined, modeHolder.mode);
            
            int region = LuxCode.getLow(mapped);
            if (region > -1) {
                LuxPoint bestFit = table.pointAt(region);
                value = bestFit.getDimness();
                bestFit.setSelected(lux <= 12);
                
                if (!dimmingHandler.isDimness(value)) {
                    long delay = 0;
                    // The sensitivity delay applies only when neither guard latch is enabled.
                    if (!autoGuard.isEnabled() && !manualGuard.isEnabled())
                        delay = settings.getLightSensitivity().getDelay();
                    
                    sendDimnessMessage(bestFit.getDimness(), delay, bestFit);
                }
            }
        } finally {
            runLock.enabled = false;
        }
    }
    /**
     * Proximity listening also needs its setting. Stopping clears the history so old readings do
     * not feed the rules when sensing resumes.
     */
    private void setDimmingActive(boolean enabled) {
        lightSensor.setListening(enabled);
        setProximityListening(enabled);
        if (!enabled)
            historyBuffer.reset();
    }
    /**
     * In the sunset window and outside blackout the night increment is added. With auto dim on,
     * the result is capped at 75, or 100 in blackout; manual levels are not capped. For example,
     * 70 plus an increment of 10 gives 80, which is capped to 75.
     */
    private int clampDimness(int value) {
        if (isSunsetWindow() && !isInBlackout())
            value += settings.getNightModeIncrement();
            
        if (settings.isAutoDim()){
            int max = (isInBlackout()) ? 100 : 75;
            value = Math.min(max, value);
        }
        
        return value;
    }
    final void scheduleRefresh(boolean scheduled) {
        // A period of 1500 ms.
        if (scheduled)
            refreshScheduler.startPeriodic(1500);
        else
            refreshScheduler.stopPeriodic();
    }
}
