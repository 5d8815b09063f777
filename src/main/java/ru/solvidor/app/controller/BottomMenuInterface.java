/*
 * Lets a screen show or hide the bottom menu and mark which item is selected.
 */
package ru.solvidor.app.controller;

public interface BottomMenuInterface {
    void setMenuVisible(boolean isVisible);
    void setMenuSelection(int item);
}
