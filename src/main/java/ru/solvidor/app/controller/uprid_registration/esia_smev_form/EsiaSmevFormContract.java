/*
 * Extends the SMEV form contract for the ESIA-prefilled flow: the view also supplies the
 * SmevPrimaryData it was launched with.
 */
package ru.solvidor.app.controller.uprid_registration.esia_smev_form;

import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormContract;
import ru.solvidor.app.model.smev.SmevPrimaryData;

public interface EsiaSmevFormContract {

    interface Presenter extends SmevFormContract.Presenter {
    }

    interface View extends SmevFormContract.View {
        SmevPrimaryData getSmevData();
    }
}
