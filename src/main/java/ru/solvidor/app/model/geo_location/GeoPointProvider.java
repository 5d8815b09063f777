/*
 * Contract for objects that carry a GeoPoint, plus a helper that finds the centre of a group of
 * such objects. getCenter reads each element's point once and keeps running minimum and maximum
 * latitude and longitude.
 */
package ru.solvidor.app.model.geo_location;

import java.util.List;

public interface GeoPointProvider {

    GeoPoint getGeoPoint();

    /**
     * Returns the middle of the bounding box, not the mean of the points: latitudes 10, 20 and 60
     * give (60 + 10) / 2 = 35. The minimums start at -Double.MAX_VALUE because Double.MIN_VALUE is
     * positive. An empty list leaves the extremes at ±MAX_VALUE, and these sum to 0, so the result
     * is (0, 0).
     */
    public static <T extends GeoPointProvider> GeoPoint getCenter(List<T> geoPoints) {
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;

        for (int i = 0; i < geoPoints.size(); i++) {
            final GeoPoint geoPoint = geoPoints.get(i).getGeoPoint();
            final double lat = geoPoint.getLatitude();
            final double lon = geoPoint.getLongitude();

            maxLat = Math.max(lat, maxLat);
            minLat = Math.min(lat, minLat);
            maxLon = Math.max(lon, maxLon);
            minLon = Math.min(lon, minLon);
        }

        final double averageLat = (maxLat + minLat) / 2;
        final double averageLon = (maxLon + minLon) / 2;
        return new GeoPoint(averageLat, averageLon);
    }
}
