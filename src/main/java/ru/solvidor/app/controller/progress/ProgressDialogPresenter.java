/*
 * Presenter for the progress overlay; it adds no behaviour and returns null from getScreenName
 * instead of a ScreenNames value.
 */
package ru.solvidor.app.controller.progress;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;

public class ProgressDialogPresenter extends BasePresenter<ProgressDialogContract.View>
        implements ProgressDialogContract.Presenter {

    public ProgressDialogPresenter(ProgressDialogContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return null;
    }
}
