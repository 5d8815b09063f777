/*
 * Shows one approved loan product as a card: it inflates a fixed layout into this FrameLayout,
 * keeps references to its text views, and fills them from an ApprovedProduct. The product passed
 * to setApprovedProduct is stored and handed to the registered Callback when the create-loan
 * button or the schedule text is clicked, so clicks do nothing until both a product and a callback
 * are set. The title comes from the XML attribute at construction or from an ApprovedProductModel.
 * Showing a title hides the bottom spacer, and hiding the title shows the spacer instead.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.approved_products.ApprovedProductModel;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.utils.StringUtils;

public class ApprovedProductLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Last product shown; it is null until setApprovedProduct runs, and onClick ignores clicks
     * while it is null.
     */
    private ApprovedProduct mProduct;

    private Callback mCallback;

    private TextView mTitleTextView;
    private TextView mNameTextView;
    private TextView mSumTextView;
    private TextView mPercentsTextView;
    private TextView mInterestRateTextView;
    private TextView mNumberOfPaymentsTextView;
    private TextView mPaymentSumTextView;
    private TextView mScheduleTextView;

    private Space mBottomSpace;

    public ApprovedProductLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ApprovedProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ApprovedProductLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ApprovedProductLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so the views are bound before any setter can run. The inflated
     * layout must contain every id looked up below, because findViewById returns null for a
     * missing id and later setText or setVisibility calls would fail.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_approved_product, this);

        mTitleTextView = findViewById(R.id.textview_product_title);
        mNameTextView = findViewById(R.id.textview_product_name);
        mSumTextView = findViewById(R.id.textview_product_sum);
        mPercentsTextView = findViewById(R.id.textview_product_percents);
        mInterestRateTextView = findViewById(R.id.textview_product_interest_rate);
        mNumberOfPaymentsTextView = findViewById(R.id.textview_product_number_of_payments);
        mPaymentSumTextView = findViewById(R.id.textview_product_payment_sum);
        mScheduleTextView = findViewById(R.id.textview_product_schedule);
        mScheduleTextView.setOnClickListener(this);

        mBottomSpace = findViewById(R.id.space_bottom);

        findViewById(R.id.button_create_loan).setOnClickListener(this);

        // Runs only after the views are bound, because it may call setTitle, which touches
        // mTitleTextView and mBottomSpace.
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // With no XML attributes, as for a view created in code, the title and spacer keep the
        // state the inflated layout gives them.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ApprovedProductLayout);
            // A missing attribute yields null, which setTitle treats as empty and therefore hides
            // the title.
            final String title = a.getString(R.styleable.ApprovedProductLayout_apl_title);

            setTitle(title);

            // The TypedArray must be recycled only after the string has been read from it.
            a.recycle();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The product is applied first and the title second, so the model's title replaces any title
     * that came from XML.
     */
    public void setApprovedProduct(ApprovedProductModel approvedProductModel) {
        setApprovedProduct(approvedProductModel.getApprovedProduct());
        setTitle(approvedProductModel.getTitleText());
    }

    /**
     * Expects a non-null product; its fields are read immediately to build the formatted texts.
     */
    public void setApprovedProduct(ApprovedProduct product) {
        mProduct = product;

        mNameTextView.setText(product.getName());

        String amount = getContext().getString(R.string.format_payment, StringUtils.formatSum(product.getAmount()));
        mSumTextView.setText(amount);

        String interestRateText = getContext().getString(R.string.format_interest_rate_approved_loan, product.getInterestRate());
        mInterestRateTextView.setText(interestRateText);

        String percentsAmount = StringUtils.formatPercent(product.getPercentsAmount());
        int term = product.getTerm();
        // The plural form is chosen by term, and percentsAmount and term are the format arguments;
        // for example, a term of 5 selects the quantity form for 5 and fills in the formatted
        // percent and 5.
        String percentsText = getResources().getQuantityString(R.plurals.format_percents, term, percentsAmount, term);
        mPercentsTextView.setText(percentsText);

        // Only INSTALLMENT and PDL are handled here; any other program type leaves the three
        // installment views as they already were.
        switch (product.getProgramType()) {
            case INSTALLMENT:
                mNumberOfPaymentsTextView.setVisibility(VISIBLE);
                mPaymentSumTextView.setVisibility(VISIBLE);
                mScheduleTextView.setVisibility(VISIBLE);

                int numberOfPayments = product.getNumberOfPayments();
                String numberOfPaymentsText = getContext().getString(R.string.format_payments_count, String.valueOf(numberOfPayments));
                mNumberOfPaymentsTextView.setText(numberOfPaymentsText);

                String paymentSum = StringUtils.formatSum(product.getAnnuityPaymentSum());
                String paymentSumText = getContext().getString(R.string.format_payment_sum, paymentSum);
                mPaymentSumTextView.setText(paymentSumText);
                break;
            case PDL:
                // INVISIBLE rather than GONE keeps the space of these views, so the card's layout
                // does not shift between program types.
                mNumberOfPaymentsTextView.setVisibility(INVISIBLE);
                mPaymentSumTextView.setVisibility(INVISIBLE);
                mScheduleTextView.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * A null Text is turned into a null string, which hides the title.
     */
    public void setTitle(@Nullable Text title) {
        setTitle(title == null ? null : title.getString(getContext()));
    }

    /**
     * Title and bottom spacer are mutually exclusive: a null or empty title hides the title view
     * and shows the spacer, while any other text shows the title and removes the spacer.
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitleTextView.setVisibility(GONE);
            mBottomSpace.setVisibility(VISIBLE);
        } else {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText(title);
            mBottomSpace.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both a callback and a product are required, and clicks that arrive earlier are dropped
        // without notice.
        if (mCallback != null && mProduct != null) {
            switch (v.getId()) {
                case R.id.button_create_loan:
                    mCallback.onCreateLoanClicked(mProduct);
                    break;
                case R.id.textview_product_schedule:
                    mCallback.onScheduleClicked(mProduct);
                    break;
            }
        }
    }

    /**
     * Both methods receive the same product instance that was last passed to setApprovedProduct.
     */
    public interface Callback {

        void onCreateLoanClicked(ApprovedProduct approvedProduct);

        void onScheduleClicked(ApprovedProduct approvedProduct);
    }
}
