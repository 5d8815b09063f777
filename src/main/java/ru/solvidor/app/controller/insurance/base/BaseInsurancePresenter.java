/*
 * Loads insurance agreements from the repository and opens the first insurance-rules document in a
 * browser screen, showing a progress dialog while the request runs. Subclasses supply their own
 * view type and inherit both this rules flow and the insurance-products screen name.
 */
package ru.solvidor.app.controller.insurance.base;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;
import ru.solvidor.app.utils.ObjectUtils;
import ru.solvidor.app.utils.StringUtils;

public abstract class BaseInsurancePresenter<T extends BaseInsuranceContract.View> extends BasePresenter<T> implements BaseInsuranceContract.Presenter {
    private final AgreementsRepository mAgreementsRepository = FastMoneyApplication.getInjection().getAgreementsRepository();

    public BaseInsurancePresenter(T view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.INSURANCE_PRODUCTS;
    }

    @Override
    public void requestOpenInsuranceRules() {
        // The dialog is hidden in either callback branch: after the search on success, or by
        // showMessageAndHideProgress on error.
        mView.showProgressDialog();
        mAgreementsRepository.requestInsuranceAgreements(new SmartCallback<List<Agreement>>(mView) {
            @Override
            public void onSmartDataFetched(List<Agreement> data) {
                Content url = null;
                // first non-empty insurance rules agreement
                for (Agreement agreement : data) {
                    // Agreements with an empty content list are skipped. Only the first content
                    // entry of the first matching agreement is used.
                    if (agreement.getType() == Agreement.Type.INSURANCE_RULES && !ObjectUtils.isEmpty(agreement.getContent())) {
                        url = (Content) agreement.getContent().get(0);
                        break;
                    }
                }
                mView.hideProgressDialog();
                // If nothing matched, the dialog closes and nothing else happens. Otherwise the
                // URL-decoded link opens with the content name as title.
                if (url != null) {
                    mView.showBrowserScreen(StringUtils.decodeUrlEncodedString(url.getLink()), url.getName());
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }
}
