/*
 * Shows a loan application on the home screen. The ApplicationLoan travels in the argument bundle,
 * so the presenter reads it through getApplicationLoan and replaces it through
 * updateApplicationLoan. Clicks on the two buttons, the cancel menu item and the approved product
 * panel's callbacks are forwarded to the presenter. The presenter in turn configures each view
 * block and asks this controller to push the approved products or individual conditions screen.
 */
package ru.solvidor.app.controller.home.existing_loan.application;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.approved_products.ApprovedProductsController;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanController;
import ru.solvidor.app.controller.individual_conditions.IndividualConditionsController;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.widget.ApprovedProductLayout;

@Theme(R.style.AppTheme_ApplicationLoans)
@ContentView(R.layout.screen_existing_application)
@ClickViews({R.id.button_top, R.id.button_bottom})
public class ApplicationLoanController extends BaseExistingLoanController<ApplicationLoanContract.Presenter> implements ApplicationLoanContract.View, ApprovedProductLayout.Callback {

    // Bundle key holding the current ApplicationLoan; the controller keeps no other copy, so reads
    // and updates both go through the bundle.
    private static final String KEY_APPLICATION = "key_application";

    private AppCompatButton mTopButton;

    private TextView mTitleSumTextView;
    private TextView mDescriptionTextView;

    private TextView mDateTextView;
    private TextView mDateTitleTextView;

    private ImageView mDescriptionImageView;

    private ApprovedProductLayout mApprovedProductLayout;

    private Space mBetweenSumSpace;

    public static ApplicationLoanController newInstance(ApplicationLoan application, boolean needQuiz) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_APPLICATION, application);
        // Stores the quiz flag under the literal key that EmptyLoanController also writes.
        args.putSerializable("key_quiz", needQuiz);
        return new ApplicationLoanController(args);
    }

    public ApplicationLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTopButton = findViewById(R.id.button_top);
        mTitleSumTextView = findViewById(R.id.textview_sum_title);
        mDescriptionTextView = findViewById(R.id.textview_description);
        // Lets links inside the description text respond to taps.
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mDateTextView = findViewById(R.id.textview_date);
        mDateTitleTextView = findViewById(R.id.textview_date_title);
        mDescriptionImageView = findViewById(R.id.imageview_description);
        mBetweenSumSpace = findViewById(R.id.space_sum);
        mApprovedProductLayout = findViewById(R.id.approvedproductlayout);
        // Schedule and create-loan taps in the panel come back through onScheduleClicked and
        // onCreateLoanClicked.
        mApprovedProductLayout.setCallback(this);
    }

    @Override
    protected ApplicationLoanContract.Presenter createPresenter() {
        return new ApplicationLoanPresenter(this);
    }

    @Override
    public ApplicationLoan getApplicationLoan() {
        // Returns null if the key is absent, and the cast fails if another type was stored under
        // it.
        return (ApplicationLoan) getArgs().getSerializable(KEY_APPLICATION);
    }

    @Override
    public void updateApplicationLoan(ApplicationLoan application) {
        // Overwrites the bundle entry, so later getApplicationLoan calls see this loan.
        getArgs().putSerializable(KEY_APPLICATION, application);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the cancel item; whether the menu appears at all is governed by setHasOptionsMenu
        // in setCancelLoanVisible.
        inflater.inflate(R.menu.menu_cancel_loan, menu);
    }

    @Override
    public void setCancelLoanVisible(boolean visible) {
        setHasOptionsMenu(visible);
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the two buttons named in @ClickViews are handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.button_top:
                mPresenter.onTopButtonClicked();
                break;
            case R.id.button_bottom:
                mPresenter.onBottomButtonClicked();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cancel item is consumed by returning true; any other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_cancel_loan:
                mPresenter.onCancelLoanClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showApprovedLoanScreen(ApplicationLoan applicationLoan) {
        pushControllerAnimated(ApprovedProductsController.newInstance(applicationLoan));
    }

    @Override
    public void setupTopButton(boolean visible, int bgTintColor, int textColor, String text) {
        // Visibility is set first; tint, color and text change only when the button is shown, so a
        // hidden button keeps its old look.
        mTopButton.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        if (!visible) {
            return;
        }
        // bgTintColor is a color resource id, resolved and wrapped as a single-color state list
        // for the background tint.
        ViewCompat.setBackgroundTintList(mTopButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), bgTintColor)));
        mTopButton.setTextColor(ContextCompat.getColor(getContext(), textColor));
        mTopButton.setText(text);
    }

    @Override
    public void setupTopButton(boolean visible, int bgTintColor, int textColor, int text) {
        // Resolves the string resource and delegates to the String overload.
        setupTopButton(visible, bgTintColor, textColor, getString(text));
    }

    @Override
    public void setupSumTitleText(boolean visible) {
        mTitleSumTextView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setSpaceBetweenSum(boolean visible) {
        mBetweenSumSpace.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void showDate(boolean visible, Date date, int title) {
        // The date and its title are shown or hidden together.
        mDateTextView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        mDateTitleTextView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        if (!visible) {
            return;
        }
        // Uses the shared dd.MM.yyyy formatter; title is a string resource id passed straight to
        // setText.
        mDateTextView.setText(sDateFormat.format(date));
        mDateTitleTextView.setText(title);
    }

    @Override
    public void showDescription(boolean visible, boolean showIcon, CharSequence text) {
        mDescriptionTextView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        // The icon needs both flags: visible true with showIcon false shows text without the icon,
        // and visible false hides both whatever showIcon is.
        mDescriptionImageView.setVisibility(showIcon && visible ? android.view.View.VISIBLE : android.view.View.GONE);
        if (!visible) {
            return;
        }
        mDescriptionTextView.setText(text);
    }

    @Override
    public void showDescription(boolean visible, boolean showIcon, int text) {
        showDescription(visible, showIcon, getString(text));
    }

    @Override
    public void setApprovedProduct(ApprovedProduct approvedProduct) {
        // A null product hides the whole panel; a non-null one makes it visible again before
        // filling it.
        if (approvedProduct == null) {
            mApprovedProductLayout.setVisibility(android.view.View.GONE);
            return;
        }
        mApprovedProductLayout.setVisibility(android.view.View.VISIBLE);
        mApprovedProductLayout.setApprovedProduct(approvedProduct);
    }

    @Override
    public void setRootIndividualConditionsScreen(NewLoanParameters parameters) {
        // Pushes the individual conditions screen on top of this one with the given parameters.
        pushControllerAnimated(IndividualConditionsController.newInstance(parameters));
    }

    // Panel callbacks forward the chosen product to the presenter unchanged.
    @Override
    public void onScheduleClicked(ApprovedProduct product) {
        mPresenter.requestOpenSchedule(product);
    }

    @Override
    public void onCreateLoanClicked(ApprovedProduct product) {
        mPresenter.requestCreateLoan(product);
    }

}
