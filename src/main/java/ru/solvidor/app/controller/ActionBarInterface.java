/*
 * Action bar operations that a host provides: installing a toolbar, reading the bar, and showing
 * or hiding it or its back button.
 */
package ru.solvidor.app.controller;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public interface ActionBarInterface {

    void setSupportActionBar(Toolbar toolbar);

    ActionBar getSupportActionBar();

    void showActionBar();

    void hideActionBar();

    void showBackButton();

    void hideBackButton();
}
