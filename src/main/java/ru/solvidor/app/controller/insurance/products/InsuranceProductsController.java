/*
 * Conductor screen that lists the insurance products of the InsuranceInfo passed in its arguments.
 * Taps from the list adapter and from the clicked views go to InsuranceProductsPresenter. The
 * presenter then calls back into showProducts, setSelectedIndex and showProductConditions. The
 * adapter is created with the controller and wired to it in onCreate.
 */
package ru.solvidor.app.controller.insurance.products;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.InsuranceProductsAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.insurance.base.BaseInsuranceController;
import ru.solvidor.app.controller.insurance.base.ProductCallback;
import ru.solvidor.app.controller.insurance.conditions.InsuranceConditionsController;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;

@ContentView(R.layout.screen_insurance_products)
@ClickViews({
        R.id.button_continue
})
public class InsuranceProductsController extends BaseInsuranceController<InsuranceProductsContract.Presenter>
        implements InsuranceProductsContract.View, InsuranceProductsAdapter.OnProductActionListener {

    private static final String KEY_INFO = "info";

    private InsuranceProductsAdapter mAdapter = new InsuranceProductsAdapter();

    // The InsuranceInfo travels serialized in the arguments Bundle so getInsuranceInfo can read it
    // back. The caller, which must be both a Controller and a ProductCallback, becomes the target
    // controller.
    public static <T extends Controller & ProductCallback> InsuranceProductsController newInstance(T callback, InsuranceInfo insuranceInfo) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_INFO, insuranceInfo);
        InsuranceProductsController controller = new InsuranceProductsController(args);
        controller.setTargetController(callback);
        return controller;
    }

    public InsuranceProductsController(Bundle args) {
        super(args);
    }

    @Override
    protected InsuranceProductsContract.Presenter createPresenter() {
        return new InsuranceProductsPresenter(this);
    }

    @Override
    public InsuranceInfo getInsuranceInfo() {
        return (InsuranceInfo) getArgs().getSerializable(KEY_INFO);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Setting the listener before the adapter is attached lets item taps reach onItemSelected
        // and onItemConditionsClick.
        mAdapter.setActionsListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_products);
        recyclerView.setAdapter(mAdapter);

        // The continue button is listed in @ClickViews, and this text view is wired by hand here.
        // Both arrive in onClick below.
        findViewById(R.id.textview_risk_liabilities).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_risk_liabilities:
                mPresenter.requestAcceptRiskLiabilities();
                break;
            case R.id.button_continue:
                mPresenter.requestChangeProduct();
                break;
            // Any other id falls through to the base controller's click handling.
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onItemSelected(InsuranceProduct item) {
        mPresenter.onProductSelected(item);
    }

    @Override
    public void onItemConditionsClick(InsuranceProduct item) {
        mPresenter.onConditionsPressed(item);
    }

    @Override
    public void showProducts(List<InsuranceProduct> products) {
        mAdapter.setList(products);
    }

    @Override
    public void showProductConditions(InsuranceProduct product, double sum, int days) {
        pushControllerAnimated(InsuranceConditionsController.newInstance(product, sum, days));
    }

    @Override
    public void setSelectedIndex(int index) {
        mAdapter.setSelectedIndex(index);
    }

}
