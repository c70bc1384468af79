/*
 * Reports a two-valued state from one of two sources chosen by the constructor: power-save mode in
 * mode 0, or day versus night in mode 1. getIntentFilter picks the broadcasts that should trigger
 * a recheck. computeState turns the source into 1 (power save off, or day) or 2 (power save on, or
 * night). refresh asks the owner to reapply night mode. In mode 1, the night flag and the time of
 * the next sunrise or sunset are kept in a SunCache shared through the LocationHolder, so calls
 * before that time reuse the cached answer.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public final class ConnectivityReceiver2 extends BaseReceiver {
    /**
     * Holds a PowerManager in mode 0 and a LocationHolder in mode 1; computeState casts it back
     * according to mode.
     */
    public final Object source;
    /**
     * Set to 0 by the power constructor and to 1 by the location constructor. getIntentFilter and
     * computeState treat any nonzero value as twilight tracking.
     */
    public final int mode;
    public final ReceiverOwner owner;

    public ConnectivityReceiver2(ReceiverOwner owner, Context context) {
        super(owner);
        this.mode = 0;
        this.owner = owner;
        // "power" is the platform's power service name, so the cast yields the PowerManager.
        this.source = (PowerManager) context.getApplicationContext().getSystemService("power");
    }

    public ConnectivityReceiver2(ReceiverOwner owner, LocationHolder holder) {
        super(owner);
        this.mode = 1;
        this.owner = owner;
        this.source = holder;
    }

    @Override
    public final IntentFilter getIntentFilter() {
        if (this.mode != 0) {
            final IntentFilter intentFilter2 = new IntentFilter();
            // Clock and time zone changes, plus the once-a-minute tick, all prompt a recheck,
            // which reuses the cache until its nextUpdate passes.
            intentFilter2.addAction("android.intent.action.TIME_SET");
            intentFilter2.addAction("android.intent.action.TIMEZONE_CHANGED");
            intentFilter2.addAction("android.intent.action.TIME_TICK");
            return intentFilter2;
        } else {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
            return intentFilter;
        }
    }

    @Override
    public final int computeState() {
        if (this.mode == 0) {
            return !PowerSaveChecker.isPowerSaveMode((PowerManager) this.source) ? 1 : 2;
        }
        final LocationHolder holder = (LocationHolder) this.source;
        final SunCache cache = (SunCache) holder.sunCache;
        final LocationManager locationManager = (LocationManager) holder.locationManager;
        boolean isNight;
        // The cache is used while its next update time is still in the future. For example, with
        // nextUpdate 20:01 and now 19:30, the stored flag is returned without reading any
        // location.
        if (cache.nextUpdate > System.currentTimeMillis()) {
            isNight = cache.isNight;
        } else {
            final Context context = (Context) holder.context;
            Location gpsLocation = null;
            Location location;
            // A result of 0 is the platform's granted value; without coarse permission, the
            // network fix is skipped entirely.
            if (AppLogger.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                try {
                    if (locationManager.isProviderEnabled("network")) {
                        location = locationManager.getLastKnownLocation("network");
                    } else {
                        location = null;
                    }
                } catch (Exception ex) {
                    Log.d("TwilightManager", "Failed to get last known location", ex);
                    location = null;
                }
            } else {
                location = null;
            }
            // GPS is read only with fine permission; provider errors are logged and leave that fix
            // null.
            if (AppLogger.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                try {
                    if (locationManager.isProviderEnabled("gps")) {
                        gpsLocation = locationManager.getLastKnownLocation("gps");
                    }
                } catch (Exception ex) {
                    Log.d("TwilightManager", "Failed to get last known location", ex);
                }
            }
            // Use the more recent of the two fixes
            if (gpsLocation != null && location != null
                    ? gpsLocation.getTime() > location.getTime() : gpsLocation != null) {
                // On equal fix times the network fix is kept. GPS replaces it only when GPS is
                // strictly newer or is the only fix.
                location = gpsLocation;
            }
            isNight = false;
            if (location != null) {
                final long currentTimeMillis = System.currentTimeMillis();
                if (TwilightCalculator.instance == null) {
                    TwilightCalculator.instance = new TwilightCalculator();
                }
                final TwilightCalculator calculator = TwilightCalculator.instance;
                // The call for 24 hours earlier comes first; only the fields left by the later
                // calls are read.
                calculator.calculate(location.getLatitude(), location.getLongitude(), currentTimeMillis - 86400000L);
                calculator.calculate(location.getLatitude(), location.getLongitude(), currentTimeMillis);
                // state is read after today's call, and a value of 1 marks night.
                if (calculator.state == 1) {
                    isNight = true;
                }
                final long todaySunrise = calculator.sunrise;
                final long todaySunset = calculator.sunset;
                // Tomorrow's call overwrites sunrise and sunset, which is why today's values were
                // saved just above.
                calculator.calculate(location.getLatitude(), location.getLongitude(), currentTimeMillis + 86400000L);
                final long tomorrowSunrise = calculator.sunrise;
                long nextUpdate;
                // A value of -1 for either time means there is no usable sunrise/sunset pair
                // today, so the cache is rechecked 12 hours (43200000 ms) later.
                if (todaySunrise != -1L && todaySunset != -1L) {
                    long nextChange = todaySunrise;
                    // The next boundary is sunrise before sunrise, sunset between the two, and
                    // tomorrow's sunrise after sunset. For example, with sunrise 06:00, sunset
                    // 20:00 and now 14:00, it picks 20:00, and the one-minute margin makes
                    // nextUpdate 20:01.
                    if (currentTimeMillis > todaySunset) {
                        nextChange = tomorrowSunrise;
                    } else if (currentTimeMillis > todaySunrise) {
                        nextChange = todaySunset;
                    }
                    nextUpdate = nextChange + 60000L;
                } else {
                    nextUpdate = currentTimeMillis + 43200000L;
                }
                // The cache is written only when a location was found.
                cache.isNight = isNight;
                cache.nextUpdate = nextUpdate;
            } else {
                Log.i("TwilightManager", "Could not get last known location. This is probably because the app does not have any location permissions. Falling back to hardcoded sunrise/sunset values.");
                // Field 11 is HOUR_OF_DAY, so 22:00 through 05:59 counts as night. This fallback
                // leaves the cache untouched, so each call recomputes it.
                final int value = Calendar.getInstance().get(11);
                if (value < 6 || value >= 22) {
                    isNight = true;
                }
            }
        }
        return !isNight ? 1 : 2;
    }

    @Override
    public final void refresh() {
        // Both modes ask the owner to apply night mode with true.
        switch (this.mode) {
            case 0: {
                this.owner.applyNightMode(true);
                break;
            }
            default: {
                this.owner.applyNightMode(true);
            }
        }
    }
}
