package ru.solvidor.app.controller.dialog.photo_source_chooser;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;

/**
 * Concrete implementation of {@link ChooserDialogContract.Presenter} for the photo source chooser dialog.
 */
public class ChooserDialogPresenter extends BasePresenter<ChooserDialogContract.View>
        implements ChooserDialogContract.Presenter {

    public ChooserDialogPresenter(ChooserDialogContract.View view) {
        super(view);
    }

    /**
     * This dialog returns no ScreenNames entry.
     */
    @Override
    protected ScreenNames getScreenName() {
        return null;
    }
}
