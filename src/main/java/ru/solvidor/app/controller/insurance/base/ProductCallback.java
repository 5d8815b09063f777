/*
 * Receives the insurance product chosen on a screen this controller targeted.
 */
package ru.solvidor.app.controller.insurance.base;

import ru.solvidor.app.model.InsuranceProduct;

public interface ProductCallback {
    void onInsuranceProductPicked(InsuranceProduct product);
}
