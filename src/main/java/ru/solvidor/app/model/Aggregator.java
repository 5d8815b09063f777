/*
 * Contract for objects that can report whether they have been filled.
 */
package ru.solvidor.app.model;

public interface Aggregator {

    public boolean isFilled();
}
