/*
 * Finds the device's place on demand: getLocationByCheckPermissions checks for fine or coarse
 * location permission, then runs locate on the short thread pool and posts a non-null result to
 * the callback on the main thread. locate takes the newer of the GPS and network providers' last
 * known fixes and asks the Geocoder for one address in the China locale to fill province, city,
 * district and address line. One instance is kept per application context.
 */
package com.bm001.arena.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.List;
import java.util.Locale;

/**
 * The device's location through the platform LocationManager (last known fix of the GPS or network
 * provider), with its address from the Geocoder.
 */
public class MapLocation {

    /**
     * Passed to requestPermissions; the activity's permission result arrives with this code.
     */
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 1201;

    private static MapLocation sInstance;

    private final Context mContext;

    private MapLocation(Context context) {
        // Only the application context is kept, so the singleton holds on to no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized MapLocation getInstance(Context context) {
        // A different application context, compared by identity, replaces the instance.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new MapLocation(context);
        }
        return sInstance;
    }

    /**
     * Without the location permission asks for it (the caller tries again later) and calls back
     * nothing; with it calls back on the main thread with the last known place, nothing when the
     * device has no fix.
     *
     * @param needAddress false: coordinates only when the Geocoder has no address
     */
    public void getLocationByCheckPermissions(Activity activity, boolean needAddress, LocationCallback cb) {
        // Either permission is enough; the request is made only when both are missing.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without an activity nothing is requested and nothing is reported.
            if (activity != null) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
            }
            return;
        }
        // The Geocoder lookup blocks, so locate runs off the main thread.
        ThreadManager.getShortPool().execute(() -> {
            ResponseBeanGetLocation result = locate(needAddress);
            // A null result (no fix, or no address when one was needed) ends without any callback.
            if (result != null && cb != null) {
                UIUtils.runInMainThread(() -> cb.executeCallback(result));
            }
        });
    }

    @SuppressWarnings("MissingPermission")
    private ResponseBeanGetLocation locate(boolean needAddress) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider that is absent or not allowed throws; it is skipped and the other
            // provider is still tried.
            try {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the later fix: GPS at time 1 000 and network at 5 000 picks the network
                // fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (location == null) {
            return null;
        }
        String province = null, city = null, district = null, address = null;
        try {
            // Asks for at most one result; any Geocoder failure leaves every address part null.
            List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                province = a.getAdminArea();
                // Falls back to the sub-admin area when the locality is missing.
                city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                district = a.getSubLocality();
                // Takes the first full address line when one exists, else the thoroughfare.
                address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getThoroughfare();
            }
        } catch (Exception ignored) {
        }
        // With needAddress a fix without an address line counts as no result; otherwise
        // coordinates alone are returned.
        if (needAddress && address == null) {
            return null;
        }
        return new ResponseBeanGetLocation(location.getLatitude(), location.getLongitude(), province, city, district, address);
    }
}
