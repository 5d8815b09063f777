/*
 * Holds the "X-TOKEN" string as one shared public constant.
 */
package ru.solvidor.app.backend;

public class ServerConstants {
    public static final String X_TOKEN = "X-TOKEN";
}
