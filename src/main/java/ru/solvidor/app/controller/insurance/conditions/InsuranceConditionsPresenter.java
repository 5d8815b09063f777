/*
 * On start, reads the product, sum and days from the view, then writes the product title and a
 * composed conditions text back to it.
 */
package ru.solvidor.app.controller.insurance.conditions;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.model.InsuranceProduct;
import ru.solvidor.app.utils.StringUtils;

public class InsuranceConditionsPresenter extends BasePresenter<InsuranceConditionsContract.View> implements InsuranceConditionsContract.Presenter {
    private InsuranceProduct mProduct;

    public InsuranceConditionsPresenter(InsuranceConditionsContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.INSURANCE_CONDITIONS;
    }

    @Override
    public void start() {
        super.start();
        mProduct = mView.getProduct();
        mView.setInsuranceTitle(mProduct.getTitle());
        mView.setConditionsText(buildConditionsText());
    }

    /**
     * Concatenates, in order, the insured amount line, the sum under insurance, the term and the
     * product description. The amount line uses the fixed sum if the product has one, otherwise
     * its display percent. For days = 30, the count selects the plural form and is also its format
     * argument, giving the term text for 30 days.
     */
    private String buildConditionsText() {
        String body = "";
        double sum = mView.getSum();
        int days = mView.getDays();

        if (mProduct.getFixedSum() != null) {
            body += mView.getString(R.string.label_insurance_sum_fixed_value, StringUtils.formatSum(mProduct.getFixedSum()));
        } else {
            body += mView.getString(R.string.label_insurance_sum_percent, mProduct.getDisplayPercent());
        }
        body += mView.getString(R.string.label_sum_under_insurance, StringUtils.formatSum(sum));
        body += mView.getString(R.string.label_insurance_length, mView.getResources().getQuantityString(R.plurals.days, days, days));
        body += mProduct.getDescription();

        return body;
    }
}
