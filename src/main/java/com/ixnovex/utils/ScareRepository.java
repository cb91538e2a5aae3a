/*
 * Keeps two settings in a private SharedPreferences file: the time of the last video share and
 * whether proximity use is on. The share time drives a two-day gap check between shares. The
 * proximity setting is only reported when the billing database shows the "customize_all" product
 * as bought.
 */
package com.ixnovex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnovex.billing.BillingDatabase;

import java.util.Calendar;

public class ScareRepository {

    private static final String PREFS_NAME = "sharedPreffsForTimer";
    private static final String TIME_SHARED_VIDEO = "timeSharedVideoKey";
    private static final String SHOULD_USE_PROXIMITY = "shouldUseProximityKey";
    SharedPreferences _settingsShPref;
    Context _context;
    
    /**
     * Two days: 24 h × 60 min × 60 s × 1000 ms × 2 = 172,800,000 ms, small enough that the int
     * arithmetic does not overflow before widening to long.
     */
    private static final long MILLIS_BETWEEN_VIDEO_SHARES = 24 * 60 * 60 * 1000 * 2;

    public ScareRepository(Context context) {
        _settingsShPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        _context = context;
    }

    /**
     * Stores the current wall-clock time in milliseconds. commit writes synchronously, so a check
     * made right after sees the new value.
     */
    public void saveTimeSharedVideo() {
        Calendar currDate = Calendar.getInstance();
        long currMillis = currDate.getTimeInMillis();
        SharedPreferences.Editor editor = _settingsShPref.edit();
        editor.putLong(TIME_SHARED_VIDEO, currMillis);
        editor.commit();
    }

    public long getTimeSharedVideo() {
        // -1 means no share has been saved yet.
        long ret = -1;
        if (_settingsShPref != null) {
            ret = _settingsShPref.getLong(TIME_SHARED_VIDEO, -1);
        }
        return ret;
    }

    public void saveShouldUseProximity(boolean shouldUseProximity) {
        SharedPreferences.Editor editor = _settingsShPref.edit();
        editor.putBoolean(SHOULD_USE_PROXIMITY, shouldUseProximity);
        editor.commit();
    }

    public boolean getShouldUseProximity() {
        boolean ret = false;
        if (_context != null && _settingsShPref != null) {
            // Without the purchase, the stored choice is ignored and false is returned.
            if (new BillingDatabase(_context).isInAppProductPurchased("customize_all")) {
                ret = _settingsShPref.getBoolean(SHOULD_USE_PROXIMITY, false);
            }
        }
        return ret;
    }
    
    /**
     * True when no share was saved. Otherwise strictly more than two days must have passed: with a
     * save at T, a check at T + 172,800,000 gives false and one millisecond later gives true.
     */
    public boolean hasEnoughTimePassedBetweenVideoShares() {
        boolean ret = true;
        if (getTimeSharedVideo() != -1) {
            long lastShareVideoMillisTime = getTimeSharedVideo();
            Calendar currDate = Calendar.getInstance();
            long currMillis = currDate.getTimeInMillis();
            if (currMillis - lastShareVideoMillisTime > MILLIS_BETWEEN_VIDEO_SHARES) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }
}
