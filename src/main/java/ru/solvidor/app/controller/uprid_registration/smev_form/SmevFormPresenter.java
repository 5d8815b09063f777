/*
 * Holds one SmevPrimaryData for the form. On first start it seeds that object from the stored
 * phone number and birth date and asks the repository for prefilled values over the SMEV channel;
 * on a later start it only redraws the held data. Each field callback writes straight into the
 * object, and Next sends it to the repository. On success, NEW_USER moves on to the new loan
 * screen, while EDIT_DATA shows a toast and closes the screen, passing the data back.
 */
package ru.solvidor.app.controller.uprid_registration.smev_form;

import com.garmevex.libs.omegatypes.Text;

import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.model.Gender;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevPrimaryData;

public class SmevFormPresenter<V extends SmevFormContract.View> extends BasePresenter<V>
		implements SmevFormContract.Presenter {

	/**
	 * Null until requestPrimaryData runs, and start uses that to choose between loading and
	 * redrawing. setNewSmevPrimaryData can replace it from another screen.
	 */
	protected SmevPrimaryData mSmevPrimaryData;
	private final SmevFormContract.Mode mMode;

	public SmevFormPresenter(V view, SmevFormContract.Mode mode) {
		super(view);
		mMode = mode;
	}

	@Override
	protected ScreenNames getScreenName() {
		return ScreenNames.SMEV_FILL_DATA;
	}

	@Override
	public void start() {
		super.start();
		// When a presenter that already holds data starts again, it redraws those values without
		// sending a new request.
		if (mSmevPrimaryData == null) {
			requestPrimaryData();
		} else {
			mView.setSmevPrimaryData(mSmevPrimaryData);
		}
	}

	protected void requestPrimaryData() {
		mView.showProgressDialog();
		String phoneNumber = mLocalPreferences.getPhoneNumber();
		Date birthDate = mLocalPreferences.getBirthDate();
		// Created before the request so field edits have a target, and so a null response still
		// leaves the phone number and birth date set.
		mSmevPrimaryData = new SmevPrimaryData(phoneNumber, birthDate);
		mSmevRepository.requestPrimaryData(SmevRepository.Channel.SMEV,
										   new SmartCallback<PrimaryData>(mView) {
											   @Override
											   public void onSmartDataFetched(PrimaryData data) {
												   mView.hideProgressDialog();
												   // A null response keeps the seed object, which holds
												   // only the phone number and birth date.
												   if (data != null) {
													   mSmevPrimaryData = new SmevPrimaryData(data, phoneNumber, birthDate);
												   }
												   mView.setSmevPrimaryData(mSmevPrimaryData);
											   }

											   @Override
											   public void onSmartError(DataError error) {
												   // The dialog cannot be dismissed (false), so the
												   // user must choose. Repeat reruns the whole request
												   // and builds a fresh seed object, which drops
												   // earlier edits; Cancel closes the screen.
												   mView.showMessageAndHideProgress(error.toText(),
																					Text.from(R.string.button_repeat),
																					(dialog, which) -> requestPrimaryData(),
																					Text.from(R.string.button_cancel),
																					(dialog, which) -> mView.popCurrentController(),
																					false
												   );
											   }
										   });
	}

	@Override
	public void onNextPressed() {
		mView.showProgressDialog();
		// Sends the current object as it is, holding whatever values the view last reported.
		mSmevRepository.sendRegistrationData(SmevRepository.Channel.SMEV,
											 mSmevPrimaryData,
											 new SmartCallback<Void>(mView) {
												 @Override
												 public void onSmartDataFetched(Void data) {
													 mView.hideProgressDialog();
													 switch (mMode) {
														 case NEW_USER: {
															 mView.pushControllerAnimated(NewLoanController.newInstance());
															 break;
														 }
														 case EDIT_DATA: {
															 mView.showToast(Text.from(R.string.message_data_has_been_updated));
															 // The same instance is handed back, so the forms in
															 // the back stack end up referencing this object.
															 mView.popCurrentController(mSmevPrimaryData);
															 break;
														 }
													 }
												 }

												 @Override
												 public void onSmartError(DataError error) {
													 mView.hideProgressDialog();
													 mView.showMessageAndHideProgress(error);
												 }
											 });
	}

	@Override
	public void onFirstNameChanged(String firstName) {
		// Edits that arrive before requestPrimaryData has created the object are dropped; the
		// other field callbacks below use the same guard.
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setFirstName(firstName);
		}
	}

	@Override
	public void onLastNameChanged(String lastName) {
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setLastName(lastName);
		}
	}

	@Override
	public void onPatronymicChanged(String patronymic) {
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setPatronymic(patronymic);
		}
	}

	@Override
	public void onPassportSeriesChanged(String passportSeries) {
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setPassportSeries(passportSeries);
		}
	}

	@Override
	public void onPassportNumberChanged(String passportNumber) {
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setPassportNumber(passportNumber);
		}
	}

	@Override
	public void onSnilsChanged(String snils) {
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setSnils(snils);
		}
	}

	@Override
	public void onGenderChanged(Gender gender) {
		if (mSmevPrimaryData != null) {
			mSmevPrimaryData.setGender(gender);
		}
	}

	@Override
	public void setNewSmevPrimaryData(SmevPrimaryData smevPrimaryData) {
		// Stores the reference without copying; because the field is then non-null, the next
		// start() redraws this data instead of requesting it.
		mSmevPrimaryData = smevPrimaryData;
	}
}
