/*
 * Shows the about screen from the screen_about layout, with the action bar titled from
 * R.string.about and no bottom menu. The controller creates AboutPresenter with itself as the
 * view. onCreate fills in the version label. The developers link is registered through
 * @ClickViews, and onClick forwards it to the presenter.
 */
package ru.solvidor.app.controller.about;

import android.view.View;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;

@ContentView(R.layout.screen_about)
@ClickViews(R.id.textview_developers_link)
public class AboutController extends BaseController<AboutContract.Presenter> implements AboutContract.View {

    public static AboutController newInstance() {
        return new AboutController();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.about);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected AboutContract.Presenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView appVersion = findViewById(R.id.textview_app_version);
        // The version name and build number are fixed literals formatted into app_version_pattern,
        // so changing the shown version means editing this call.
        appVersion.setText(String.format(getString(R.string.app_version_pattern), "3.23.1", 661));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the developers link is handled; clicks from any other id fall through the switch
        // and do nothing.
        switch (id) {
            case R.id.textview_developers_link:
                mPresenter.onDevelopersLinkClick();
                break;
        }
    }
}
