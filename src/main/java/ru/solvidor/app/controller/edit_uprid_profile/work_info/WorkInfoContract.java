/*
 * Declares the work-info screen contract. The view receives the option lists and current values
 * for education, social status and payment frequency, flags for required and visible fields, an
 * income error, and a call that opens the work-address screen with a given LongForm. The presenter
 * receives one callback per edited field.
 */
package ru.solvidor.app.controller.edit_uprid_profile.work_info;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileContract;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.WorkInfo;

public interface WorkInfoContract extends BaseEditProfileContract {

    interface View extends BaseEditProfileContract.View<Presenter> {

        void setSocialStatus(String socialStatus);

        void setWorkInfo(WorkInfo workInfo);

        void setCompanyFieldsRequired(boolean isCompanyFieldsRequired);

        void setPencSertVisible(boolean visible);

        void setEducation(String education);

        void setPaymentFrequency(String paymentFrequency);

        /**
         * Takes the form to pass on as a parameter instead of reading it from the view.
         */
        void showWorkAddressScreen(LongForm longForm);

        void setEducations(List<String> educations);

        void setSocialTypes(List<String> socialTypes);

        void setPaymentsFrequencies(List<String> paymentsFrequencies);

        void setMonthlyIncomeError(Text error);

        void setPencSertReuqired(boolean required);
    }

    interface Presenter extends BaseEditProfileContract.Presenter {

        void onCompanyNameChanged(String companyName);

        void onPositionChanged(String position);

        /**
         * Experience arrives as separate boxed month and year values, so either may be null.
         */
        void onExperienceMonthChanged(Integer month);

        void onExperienceYearChanged(Integer year);

        void onCompanyPhoneChanged(String companyPhone);

        /**
         * Money amounts arrive as boxed Double values and may be null.
         */
        void onPaymentChanged(Double payment);

        void onChargesChanged(Double charges);

        void onAdditionalIncomeChanged(Double additionalIncome);

        void onPaymentFrequencyChanged(String paymentFrequency);

        void onPensionCertChanged(String pensionCert);

        void onEducationChanged(String education);

        void onSocialStatusChanged(String socialStatus);


    }
}
