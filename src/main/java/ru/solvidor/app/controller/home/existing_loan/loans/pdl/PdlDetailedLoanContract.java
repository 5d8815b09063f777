/*
 * Narrows the shared detailed-loan contract for the PDL screen, binding its View to the PDL
 * Presenter type and adding no methods of its own.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.pdl;

import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanContract;

public interface PdlDetailedLoanContract extends BaseDetailedLoanContract {
    interface Presenter extends BaseDetailedLoanContract.Presenter {
    }

    interface View extends BaseDetailedLoanContract.View<PdlDetailedLoanContract.Presenter> {
    }
}
