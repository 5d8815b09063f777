/*
 * Shows the others menu screen and turns taps on its labels into presenter calls. The presenter
 * then calls back the show methods here, which push a new controller or make the main screen the
 * root. The notification count label is looked up once in onCreate and changed only through
 * setCountNotification and setStateCountNotification, so neither of those may run before onCreate.
 */
package ru.solvidor.app.controller.others;

import android.view.View;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.about.AboutController;
import ru.solvidor.app.controller.documents.DocumentsController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.notifications.NotificationsController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;

@ContentView(R.layout.screen_others)
@ClickViews({R.id.textview_notifications, R.id.textview_offices, R.id.textview_documents,
        R.id.textview_exit, R.id.textview_about})
public class OthersController extends BaseController<OthersContract.Presenter>
        implements OthersContract.View, View.OnClickListener {

    // Badge beside the notifications label; null until onCreate runs.
    private TextView mCountTextView;

    @Override
    protected void onCreate() {
        super.onCreate();
        mCountTextView = findViewById(R.id.textview_notifications_count);
    }

    @Override
    protected void onAttach(android.view.View view) {
        super.onAttach(view);
        // Marks the other item in the bottom menu as selected each time this screen is attached;
        // needShowBottomMenu keeps that menu visible.
        getBottomMenuInterface().setMenuSelection(R.id.action_other);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return true;
    }

    @Override
    protected OthersContract.Presenter createPresenter() {
        return new OthersPresenter(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // Handles the same five ids listed in @ClickViews; any other id falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.textview_offices:
                mPresenter.onLabelOfficesClicked();
                break;
            case R.id.textview_notifications:
                mPresenter.onLabelNotificationClicked();
                break;
            case R.id.textview_documents:
                mPresenter.onLabelDocumentsClicked();
                break;
            case R.id.textview_exit:
                mPresenter.onLabelExitClicked();
                break;
            case R.id.textview_about:
                mPresenter.onAboutClicked();
                break;
        }
    }


    @Override
    protected String getTitle() {
        return getString(R.string.other_title);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void showOfficesScreen() {
        pushControllerAnimated(new OfficeLocationsController());
    }

    @Override
    public void showNotificationScreen() {
        pushControllerAnimated(new NotificationsController());
    }

    @Override
    public void showDocumentsScreen() {
        pushControllerAnimated(new DocumentsController());
    }

    @Override
    public void showMainScreen() {
        // Unlike the other show methods here, which push a controller, this sets MainController as
        // the root.
        setRootControllerAnimated(MainController.newInstance());
    }

    @Override
    public void setCountNotification(int countNotification) {
        // Writes the number as plain decimal text, so 7 becomes "7".
        mCountTextView.setText(String.valueOf(countNotification));
    }

    @Override
    public void setStateCountNotification(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        mCountTextView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void showAboutScreen() {
        pushControllerAnimated(AboutController.newInstance());
    }

}
