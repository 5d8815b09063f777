/*
 * Null-tolerant checks: a view counts as inactive when it is null or when its isActive returns
 * false.
 */
package ru.solvidor.app.controller;

public class ControllerState {

    public static boolean isViewActive(BaseView<?> baseView) {
        return !isViewNotActive(baseView);
    }

    public static boolean isViewNotActive(BaseView<?> baseView) {
        return baseView == null || !baseView.isActive();
    }

}
