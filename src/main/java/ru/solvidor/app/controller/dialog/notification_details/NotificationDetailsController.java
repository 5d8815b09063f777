/*
 * Shows one Notification in a dialog through data binding. newInstance puts it in the argument
 * bundle, onCreate reads it back, and the presenter hands it to setNotificationInfo, which writes
 * it into the binding. The inflate override makes the base dialog's layout inflation produce that
 * binding.
 */
package ru.solvidor.app.controller.dialog.notification_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.BaseDialogController;
import ru.solvidor.app.databinding.DialogNotificationDetailsBinding;
import ru.solvidor.app.model.Notification;

@ClickViews(R.id.button_close)
@ContentView(R.layout.dialog_notification_details)
public class NotificationDetailsController extends BaseDialogController<NotificationDetailsContract.Presenter>
        implements NotificationDetailsContract.View, View.OnClickListener {

    private static final String KEY_NOTIFICATION = "key_notification";

    /**
     * Null until onCreate reads the arguments; the presenter skips binding while it is null.
     */
    private Notification mNotification;

    /**
     * Set when the base class inflates the dialog layout; setNotificationInfo needs it to be
     * present.
     */
    private DialogNotificationDetailsBinding mBinding;

    public static NotificationDetailsController newInstance(final Notification notification) {
        final Bundle args = new Bundle();
        args.putParcelable(KEY_NOTIFICATION, notification);
        return new NotificationDetailsController(args);
    }

    public NotificationDetailsController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mNotification = getArgs().getParcelable(KEY_NOTIFICATION);
    }

    @Override
    protected NotificationDetailsContract.Presenter createPresenter() {
        return new NotificationDetailsPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Other ids fall through to BaseDialogController, where a shadow tap closes the dialog if
        // it is cancelable.
        if (v.getId() == R.id.button_close) {
            close();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected View inflate(LayoutInflater layoutInflater, int resource, ViewGroup viewGroup, boolean attachToRoot) {
        // Returns the binding's root, so the base class centers it like any other inflated view.
        mBinding = DataBindingUtil.inflate(layoutInflater, resource, viewGroup, attachToRoot);
        return mBinding.getRoot();
    }

    @Override
    public void setNotificationInfo(Notification notification) {
        mBinding.setNotification(notification);
    }

    @Override
    public Notification getNotification() {
        return mNotification;
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }
}
