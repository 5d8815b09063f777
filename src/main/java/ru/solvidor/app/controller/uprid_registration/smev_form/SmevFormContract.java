/*
 * Defines the two-way contract for the personal-data form screen. The view fills its inputs from a
 * SmevPrimaryData and can close itself while handing data back. The presenter receives each edited
 * field, the gender choice and the Next press. Mode tells the presenter whether to go forward or
 * return after a successful submit.
 */
package ru.solvidor.app.controller.uprid_registration.smev_form;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Gender;
import ru.solvidor.app.model.smev.SmevPrimaryData;

public interface SmevFormContract {

	enum Mode {
		NEW_USER, EDIT_DATA
	}

	interface View extends BaseView<Presenter> {
		void setSmevPrimaryData(SmevPrimaryData smevPrimaryData);

		void popCurrentController(SmevPrimaryData smevPrimaryData);
	}

	interface Presenter extends IBasePresenter {
		void onNextPressed();

		void onFirstNameChanged(String firstName);

		void onLastNameChanged(String lastName);

		void onPatronymicChanged(String patronymic);

		void onPassportSeriesChanged(String passportSeries);

		void onPassportNumberChanged(String passportNumber);

		void onSnilsChanged(String snils);

		void onGenderChanged(Gender gender);

		/**
		 * Replaces the presenter's held data object; another form screen calls it after an edit
		 * completes.
		 */
		void setNewSmevPrimaryData(SmevPrimaryData smevPrimaryData);
	}
}
