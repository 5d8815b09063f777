/*
 * Progress overlay that inflates dialog_progress through ContentView and turns cancelability off
 * in onCreate, so shadow taps and back presses leave it open until close() is called.
 */
package ru.solvidor.app.controller.progress;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;

@ContentView(R.layout.dialog_progress)
public class ProgressDialogController extends BaseProgressController<ProgressDialogContract.Presenter>
        implements ProgressDialogContract.View {

    @Override
    protected ProgressDialogContract.Presenter createPresenter() {
        return new ProgressDialogPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setCancelable(false);
    }
}
