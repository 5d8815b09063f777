/*
 * Reads the device location and hands it to one listener as GeoPoint values, using the
 * fine-location permission. getLastKnownLocation and startListenLocation both check that
 * permission first. If it is missing, they request it through the Conductor Controller, each with
 * its own request code. onRequestPermissionsResult then re-runs the matching method once the
 * permission is granted. Framework fixes and cached fixes both reach the listener through
 * onLocationChanged.
 */
package ru.solvidor.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.Controller;

import ru.solvidor.app.model.geo_location.GeoPoint;

public class LocationManagerImpl implements ILocationManager, android.location.LocationListener {

    /**
     * The two request codes let onRequestPermissionsResult tell which operation to resume once the
     * permission is granted.
     */
    private static final int RC_PERMISSION_LISTEN = 106;
    private static final int RC_PERMISSION_LAST_KNOWN = 107;

    /**
     * Minimum time and distance between updates, both passed to requestLocationUpdates.
     */
    private static final long UPDATE_DELAY = 3000;        // milliseconds
    private static final float UPDATE_DISTANCE = 50;      // meters

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Fetched once and cached in a field, so later calls reuse the first instance whatever Context
     * they pass.
     */
    private LocationManager getLocationManager(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * An empty Criteria imposes no requirements, and false allows disabled providers to be
     * returned, so startListenLocation checks isProviderEnabled itself.
     */
    private String getBestProvider(Context context) {
        Criteria criteria = new Criteria();
        return getLocationManager(context).getBestProvider(criteria, false);
    }

    /**
     * Передаёт слушателю последние известные местоположения от всех включённых провайдеров.
     * Без разрешения запрашивает его.
     */
    @Override
    public void getLastKnownLocation(final Controller controller) {
        if (checkPermission(controller.getActivity())) {
            // Each enabled provider is queried in turn. For example, if two providers both hold a
            // fix, the listener receives two points in provider order; a provider with no fix
            // yields null, which onLocationChanged drops.
            for (String provider : getLocationManager(controller.getActivity()).getProviders(true)) {
                Location location = getLocationManager(controller.getActivity()).getLastKnownLocation(provider);
                onLocationChanged(location);
            }
        } else {
            // Nothing is delivered now; delivery happens only if the grant result is later routed
            // to onRequestPermissionsResult.
            requestPermission(controller, RC_PERMISSION_LAST_KNOWN);
        }
    }

    private GeoPoint createGeoPoint(Location location) {
        GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        return geoPoint;
    }

    private boolean checkPermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(Controller controller, int permId) {
        controller.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permId);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Framework updates and the last-known loop both pass through here. Null fixes are
        // dropped, and so is everything that arrives before setListener is called.
        if (mLocationListener != null && location != null) {
            mLocationListener.onLocationChanged(createGeoPoint(location));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Запрос на обновление местоположения в соответствии с заданным критерием.
     */
    @Override
    public void startListenLocation(final Controller controller) {

        if (checkPermission(controller.getActivity())) {
            String provider = getBestProvider(controller.getActivity());
            LocationManager locationManager = getLocationManager(controller.getActivity());
            // With no provider, or a disabled one, nothing is registered and nothing retries
            // later.
            if (provider != null && locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_DELAY, UPDATE_DISTANCE, this);
            }
        } else {
            requestPermission(controller, RC_PERMISSION_LISTEN);
        }
    }

    @Override
    public void stopListenService() {
        // The field is null only when no LocationManager was ever obtained, and in that case no
        // updates were registered to remove.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(final Controller controller, int requestCode, String[] permissions,
            int[] grantResults) {
        // A cancelled request gives an empty array, and a denial gives a non-granted value; both
        // do nothing. Only the first result is checked, matching the single permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case RC_PERMISSION_LISTEN:
                    startListenLocation(controller);
                    break;
                case RC_PERMISSION_LAST_KNOWN:
                    getLastKnownLocation(controller);
                    break;
            }
        }
    }

    @Override
    public void setListener(LocationListener listener) {
        // Passing null stops delivery without unregistering from the LocationManager.
        mLocationListener = listener;
    }

}
