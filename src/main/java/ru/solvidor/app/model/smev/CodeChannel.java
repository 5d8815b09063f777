/*
 * Ways a confirmation code can be sent; Gson writes each constant by its name.
 */
package ru.solvidor.app.model.smev;

public enum CodeChannel {
    BANK,
    SDO
}
