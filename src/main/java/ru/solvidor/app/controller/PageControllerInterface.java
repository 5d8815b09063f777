/*
 * Exposes a page's presenter, its Conductor controller and the string resource for its title.
 */
package ru.solvidor.app.controller;

import androidx.annotation.StringRes;

import com.bluelinelabs.conductor.Controller;

public interface PageControllerInterface {

    IBasePresenter getPresenter();

    Controller getController();

    @StringRes
    int getPageTitleResource();

}
