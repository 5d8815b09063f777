/*
 * Base for existing-loan screens. After creation it looks up the status, sum and bottom-button
 * views by id. The presenter fills them through showStatus, showSum and setupBottomButton, passing
 * resource ids that are resolved here into strings and colors.
 */
package ru.solvidor.app.controller.home.existing_loan;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.home.BaseHomeController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.utils.StringUtils;

public abstract class BaseExistingLoanController<T extends BaseExistingLoanContract.Presenter> extends BaseHomeController<T> implements BaseExistingLoanContract.View<T>, android.view.View.OnClickListener {

    /**
     * Static and shared by all subclasses; it formats a two-digit day and month and a four-digit
     * year joined by dots, using the default locale taken once at class load.
     */
    protected static final SimpleDateFormat sDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private TextView mStatusTextView;
    protected AppCompatButton mBottomButton;
    private TextView mSumTextView;

    public BaseExistingLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_my_loan);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // These lookups need super.onCreate to have run, and every subclass layout must contain
        // these three ids.
        mBottomButton = findViewById(R.id.button_bottom);
        mStatusTextView = findViewById(R.id.textview_status);
        mSumTextView = findViewById(R.id.textview_sum);
    }

    @Override
    public void showStatus(int title, int statusIcon, int colorRes) {
        mStatusTextView.setText(getString(title));
        mStatusTextView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        mStatusTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIcon, 0);
    }

    @Override
    public void showSum(boolean show, double sum, int textColorRes) {
        // When hidden, the method returns before touching text or color.
        if (!show) {
            mSumTextView.setVisibility(android.view.View.GONE);
            return;
        }
        mSumTextView.setText(formatSum(sum));
        mSumTextView.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
    }

    @Override
    public void showNewLoanScreen() {
        pushControllerAnimated(NewLoanController.newInstance());
    }

    @Override
    public void setupBottomButton(boolean visible, int textColorRes, String text) {
        // Visibility is applied first; text and color change only for a visible button, so a
        // hidden one keeps its previous text.
        mBottomButton.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        if (!visible) {
            return;
        }
        mBottomButton.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        mBottomButton.setText(text);
    }

    @Override
    public void setupBottomButton(boolean visible, int textColorRes, int textId) {
        // Resolves the string resource, then uses the String overload.
        setupBottomButton(visible, textColorRes, getString(textId));
    }

    @Override
    protected String formatSum(double sum) {
        // The number is formatted by StringUtils.formatSumWithDot and inserted into the
        // rubles_pattern string.
        return getString(R.string.rubles_pattern, StringUtils.formatSumWithDot(sum));
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
