/*
 * Introductory insurance screen that shows HTML-formatted info text and pushes the product list
 * when the variants button is tapped. The product picked there comes back through
 * onInsuranceProductPicked. It is relayed to this screen's own target via popWithResult, so a
 * choice travels back through two screens.
 */
package ru.solvidor.app.controller.insurance.info;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.bluelinelabs.conductor.Controller;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.insurance.base.BaseInsuranceController;
import ru.solvidor.app.controller.insurance.base.ProductCallback;
import ru.solvidor.app.controller.insurance.products.InsuranceProductsController;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;

@ClickViews({R.id.button_variants})
@ContentView(R.layout.screen_insurance_info)
public class InsuranceInfoController extends BaseInsuranceController<InsuranceInfoContract.Presenter>
        implements InsuranceInfoContract.View, ProductCallback {
    private static final String KEY_INFO = "info";

    public InsuranceInfoController(Bundle args) {
        super(args);
    }

    // The bounded type forces callers to pass a target that is both a Controller and a
    // ProductCallback, which popWithResult later requires.
    public static <T extends Controller & ProductCallback> InsuranceInfoController newInstance(T target, InsuranceInfo info) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_INFO, info);
        final InsuranceInfoController controller = new InsuranceInfoController(args);
        controller.setTargetController(target);
        return controller;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.textview_content)).setText(HtmlCompat.fromHtml(getString(R.string.insurance_info), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    protected InsuranceInfoContract.Presenter createPresenter() {
        return new InsuranceInfoPresenter(this);
    }

    private InsuranceInfo getInsuranceInfo() {
        return (InsuranceInfo) getArgs().getSerializable(KEY_INFO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_variants:
                // This screen is passed as target so the products screen returns its pick here.
                pushControllerAnimated(InsuranceProductsController.newInstance(this, getInsuranceInfo()));
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onInsuranceProductPicked(InsuranceProduct product) {
        // Forwards the pick to this screen's own target and pops this screen, provided that target
        // is a ProductCallback.
        popWithResult(product);
    }
}
