/*
 * Computes great-circle distances between GeoPoints with the haversine formula and orders lists by
 * distance. getDistanceInRadians yields the central angle, and convertCoordinationDistanceToMeters
 * scales it by a mean Earth radius. DistanceComparator uses the meter value to sort points, and
 * getNearestGeoPoint builds on that sort.
 */
package ru.solvidor.app.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.solvidor.app.model.geo_location.DistanceProvider;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;

public class LocationUtils {

    /**
     * Mean Earth radius in meters.
     */
    private static final Double EARTH_RADIUS = 6371000.0;

    public static double getDistanceInMeters(GeoPoint pointA, GeoPoint pointB) {
        return convertCoordinationDistanceToMeters(getDistanceInRadians(pointA, pointB));
    }

    /**
     * Haversine central angle. Example: (0,0) to (0,1) gives dLong 0.017453 rad and alpha
     * sin²(0.0087266) ≈ 7.615e-5, so the angle is ≈ 0.017453 rad, about 111195 m after scaling.
     */
    public static double getDistanceInRadians(GeoPoint pointA, GeoPoint pointB) {
        double lat1 = Math.toRadians(pointA.getLatitude());
        double lat2 = Math.toRadians(pointB.getLatitude());

        double dLat = Math.abs(lat2 - lat1);
        double dLong = Math.abs(Math.toRadians(pointB.getLongitude() - pointA.getLongitude()));

        double alpha = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                        + Math.cos(lat1) * Math.cos(lat2)
                        * Math.sin(dLong / 2) * Math.sin(dLong / 2);

        double greatCircleDistance = 2 * Math.atan2(Math.sqrt(alpha), Math.sqrt(1 - alpha));

        return greatCircleDistance;
    }

    public static double convertCoordinationDistanceToMeters(double coordinationDistance) {
        return EARTH_RADIUS * coordinationDistance;
    }

    public static <T extends GeoPointProvider> T getNearestGeoPoint(GeoPoint anchorPoint, List<T> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }

        // Sorting a copy leaves the caller's list order unchanged; the whole list is sorted only
        // to take its first element.
        List<T> pointsCopy = new ArrayList<>(points);

        sortPointsByDistance(anchorPoint, pointsCopy);

        return pointsCopy.get(0);
    }

    /**
     * Sorts the given list in place.
     */
    public static <T extends GeoPointProvider> void sortPointsByDistance(GeoPoint anchorPoint, List<T> points) {
        Collections.sort(points, new DistanceComparator(anchorPoint));
    }

    /**
     * Orders by each item's already known getDistance(), computing nothing from coordinates.
     */
    public static <T extends DistanceProvider> void sortPointsByDistance(List<T> offices) {
        Collections.sort(offices, new DistanceOfficesComparator());
    }

    private static class DistanceComparator implements Comparator<GeoPointProvider> {

        private GeoPoint mAnchorPoint;

        public DistanceComparator(GeoPoint anchorPoint) {
            mAnchorPoint = anchorPoint;
        }

        @Override
        public int compare(GeoPointProvider left, GeoPointProvider right) {
            // Each distance is truncated to whole meters before subtracting, so 10.2 m and 10.9 m
            // compare equal and keep their relative order, since Collections.sort is stable.
            return (int) getDistanceInMeters(mAnchorPoint, left.getGeoPoint()) - (int) getDistanceInMeters(mAnchorPoint, right.getGeoPoint());
        }
    }

    private static class DistanceOfficesComparator implements Comparator<DistanceProvider> {

        @Override
        public int compare(DistanceProvider left, DistanceProvider right) {
            // Distances are compared exactly, so any gap orders the offices.
            return Double.compare(left.getDistance(), right.getDistance());
        }
    }

}
