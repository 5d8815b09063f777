/*
 * Contract for objects that report a distance as a boxed Double.
 */
package ru.solvidor.app.model.geo_location;

public interface DistanceProvider {
    Double getDistance();
}
