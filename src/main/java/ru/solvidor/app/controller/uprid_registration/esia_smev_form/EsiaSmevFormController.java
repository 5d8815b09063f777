/*
 * Reuses the SMEV form screen for data that arrives pre-filled from ESIA. newInstance stores the
 * data in the Bundle args, and getSmevData reads it back for the EsiaSmevFormPresenter it creates.
 */
package ru.solvidor.app.controller.uprid_registration.esia_smev_form;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.model.smev.SmevPrimaryData;

@ContentView(R.layout.screen_smev_form)
@ClickViews(R.id.button_next)
@Theme(R.style.AppTheme_Registration)
public class EsiaSmevFormController extends SmevFormController implements EsiaSmevFormContract.View {

    private static final String KEY_SMEV_DATA = "smev_data";

    public EsiaSmevFormController(Bundle args) {
        super(args);
    }

    public static EsiaSmevFormController newInstance(SmevPrimaryData smevPrimaryData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SMEV_DATA, smevPrimaryData);
        return new EsiaSmevFormController(bundle);
    }

    @Override
    protected EsiaSmevFormContract.Presenter createPresenter() {
        return new EsiaSmevFormPresenter(this);
    }

    @Override
    public SmevPrimaryData getSmevData() {
        // Returns null if the controller was built through the constructor with a Bundle that
        // lacks KEY_SMEV_DATA.
        return (SmevPrimaryData) getArgs().getSerializable(KEY_SMEV_DATA);
    }
}
