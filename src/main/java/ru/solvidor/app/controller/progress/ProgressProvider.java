/*
 * Single-method contract that returns a ViewGroup container for progress UI.
 */
package ru.solvidor.app.controller.progress;

import android.view.ViewGroup;

public interface ProgressProvider {

    ViewGroup getProgressContainer();
}
