/*
 * Single-method contract that hands out a ViewGroup for dialog content.
 */
package ru.solvidor.app.controller.dialog;

import android.view.ViewGroup;

public interface DialogProvider {
    ViewGroup getDialogContainer();
}
