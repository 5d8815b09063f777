/*
 * Declares a callback that maps two arguments to one result.
 */
package ru.solvidor.app.tools;

public interface BiFunction<P1, P2, R> {
    R apply(P1 p1, P2 p2);
}
