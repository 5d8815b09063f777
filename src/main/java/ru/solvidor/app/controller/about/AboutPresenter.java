package ru.solvidor.app.controller.about;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;

/**
 * About screen: tracks the screen and opens the developers' site.
 */
public class AboutPresenter extends BasePresenter<AboutContract.View> implements AboutContract.Presenter {

    private static final String DEVELOPERS_URL = "https://developer.example";

    public AboutPresenter(AboutContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.ABOUT;
    }

    /**
     * Opens the site in an outside browser, or in the in-app browser screen when none can start.
     */
    @Override
    public void onDevelopersLinkClick() {
        mView.openBrowserApplication(DEVELOPERS_URL, e -> mView.showBrowserScreen(DEVELOPERS_URL));
    }
}
