/*
 * Shows the contact screen, routes clicks on the phone number and site text views to
 * CallPresenter, and places the support call itself when the presenter asks. The layout and the
 * clickable views come from the class annotations.
 */
package ru.solvidor.app.controller.call;

import android.view.View;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.utils.IntentUtils;

@ContentView(R.layout.screen_call_us)
@ClickViews({ R.id.textview_phone_number,
        R.id.textview_site})
public class CallController extends BaseController<CallContract.Presenter>
        implements CallContract.View, View.OnClickListener {

	@Override
	protected CallContract.Presenter createPresenter() {
		return new CallPresenter(this);
	}

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Marks the call item as selected in the bottom menu each time the screen attaches.
        getBottomMenuInterface().setMenuSelection(R.id.action_call);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_phone_number:
                mPresenter.onPhoneNumberClicked();
                break;
            case R.id.textview_site:
                mPresenter.onUrlClicked();
                break;
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.call_us);
    }

    @Override
    public boolean handleBack() {
        // Clears the title set from getTitle before back is handled.
        setTitle("");
        return super.handleBack();
    }

    @Override
    public void callToSupport() {
        // Dials the number stored in the call_number string resource through IntentUtils.
        IntentUtils.startCallActivity(getContext(), R.string.call_number);
    }
}
