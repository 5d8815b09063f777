/*
 * Defines how a location source is driven through Conductor Controllers: start, stop and one-shot
 * last-known queries, permission results passed back in, and fixes delivered as GeoPoints to a
 * single LocationListener.
 */
package ru.solvidor.app;

import com.bluelinelabs.conductor.Controller;

import ru.solvidor.app.model.geo_location.GeoPoint;

public interface ILocationManager {

    void startListenLocation(Controller controller);
    void stopListenService();
    void getLastKnownLocation(Controller controller);
    void setListener(LocationListener listener);
    void onRequestPermissionsResult(Controller controller, int requestCode,
                                    String[] permissions,
                                    int[] grantResults);



    interface LocationListener {
        void onLocationChanged(GeoPoint location);
    }
}
