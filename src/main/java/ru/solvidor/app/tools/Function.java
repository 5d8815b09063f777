/*
 * Declares a callback that takes one value and returns nothing.
 */
package ru.solvidor.app.tools;

public interface Function<P> {
    void apply(P data);
}
