/*
 * Renders the personal-data form, routes every text input and the gender radio group back to
 * itself, and forwards each change to a presenter built with the Mode taken from the arguments.
 * Next stays disabled until SNILS passes its check and the last name, first name, passport series
 * and passport number are all filled. Pressing Next hides the keyboard and lets the presenter
 * submit. When an edit finishes, the screen pops itself and then pushes the new data into any form
 * controllers still left in the back stack.
 */
package ru.solvidor.app.controller.uprid_registration.smev_form;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.model.Gender;
import ru.solvidor.app.model.smev.SmevPrimaryData;
import ru.solvidor.app.tools.RegexInputFilter;
import ru.solvidor.app.tools.SnilsTools;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.widget.MaskedTextInputLayout;

@ClickViews(R.id.button_next)
@ContentView(R.layout.screen_smev_form)
@Theme(R.style.AppTheme_Registration)
public class SmevFormController extends BaseController<SmevFormContract.Presenter> implements SmevFormContract.View,
		MaskedTextInputLayout.TextChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Bundle key for the Mode; newInstance(Mode) writes it and createPresenter reads it back.
	 */
	private static final String KEY_MODE = "mode";

	private Button mNextButton;
	private MaskedTextInputLayout mFirstNameInput;
	private MaskedTextInputLayout mLastNameInput;
	private MaskedTextInputLayout mPatronymicInput;
	private MaskedTextInputLayout mPassportSeriesInput;
	private MaskedTextInputLayout mPassportNumberInput;
	private MaskedTextInputLayout mSnilsInput;
	private RadioGroup mGenderRadioGroup;

	/**
	 * Defaults to NEW_USER, so a successful submit moves on to the new loan screen rather than
	 * going back.
	 */
	public static SmevFormController newInstance() {
		return newInstance(SmevFormContract.Mode.NEW_USER);
	}

	/**
	 * The mode travels in the arguments Bundle as a Serializable, so it is still available when
	 * createPresenter runs.
	 */
	public static SmevFormController newInstance(SmevFormContract.Mode mode) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_MODE, mode);
		return new SmevFormController(args);
	}

	@Override
	protected String getTitle() {
		return getString(R.string.title_registration);
	}

	public SmevFormController(Bundle args) {
		super(args);
	}

	@Override
	protected boolean needShowActionBar() {
		return true;
	}

	@Override
	protected Boolean needShowBottomMenu() {
		return false;
	}

	@Override
	protected SmevFormContract.Presenter createPresenter() {
		// The presenter keeps this mode to choose, after a successful submit, between pushing the
		// loan screen and popping back.
		SmevFormContract.Mode mode = (SmevFormContract.Mode) getArgs().getSerializable(KEY_MODE);
		return new SmevFormPresenter<>(this, mode);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		showCallMenu();

		mNextButton = findViewById(R.id.button_next);

		mFirstNameInput = findViewById(R.id.maskedtextinputlayout_firstname);
		mFirstNameInput.addTextChangeListener(this);
		mFirstNameInput.setFilter(RegexInputFilter.sNameInputFilter);

		mLastNameInput = findViewById(R.id.maskedtextinputlayout_lastname);
		mLastNameInput.addTextChangeListener(this);
		mLastNameInput.setFilter(RegexInputFilter.sNameInputFilter);

		mPatronymicInput = findViewById(R.id.maskedtextinputlayout_patronymic);
		mPatronymicInput.addTextChangeListener(this);
		mPatronymicInput.setFilter(RegexInputFilter.sPatronymicInputFilter);

		mPassportSeriesInput = findViewById(R.id.maskedtextinputlayout_passport_series);
		mPassportSeriesInput.addTextChangeListener(this);

		mPassportNumberInput = findViewById(R.id.maskedtextinputlayout_passport_number);
		mPassportNumberInput.addTextChangeListener(this);

		mSnilsInput = findViewById(R.id.maskedtextinputlayout_snils);
		mSnilsInput.addTextChangeListener(this);
		// Gives the SNILS input the slot mask from SnilsTools, so typed digits follow that fixed
		// layout.
		mSnilsInput.updateFormatWatcher(SnilsTools.SNILS_SLOTS);

		mGenderRadioGroup = findViewById(R.id.radiogroup_gender);
		mGenderRadioGroup.setOnCheckedChangeListener(this);

		// Evaluates the button once up front, because onTextChanged only re-evaluates it after an
		// edit.
		enableNextButton();
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
			case R.id.button_next: {
				// The keyboard is hidden before the presenter shows its progress dialog and starts
				// the request.
				KeyboardUtils.hideKeyboard(getActivity());
				mPresenter.onNextPressed();
				break;
			}
		}
	}

	@Override
	public void onTextChanged(android.view.View v, String newText) {
		// Re-evaluated on a change to any input, because the enabled state depends on several
		// fields at once.
		enableNextButton();
		// An id not listed here refreshes the button but updates nothing in the presenter.
		switch (v.getId()) {
			case R.id.maskedtextinputlayout_firstname: {
				mPresenter.onFirstNameChanged(newText);
				break;
			}
			case R.id.maskedtextinputlayout_lastname: {
				mPresenter.onLastNameChanged(newText);
				break;
			}
			case R.id.maskedtextinputlayout_patronymic: {
				mPresenter.onPatronymicChanged(newText);
				break;
			}
			case R.id.maskedtextinputlayout_passport_series: {
				mPresenter.onPassportSeriesChanged(newText);
				break;
			}
			case R.id.maskedtextinputlayout_passport_number: {
				mPresenter.onPassportNumberChanged(newText);
				break;
			}
			case R.id.maskedtextinputlayout_snils: {
				mPresenter.onSnilsChanged(newText);
				break;
			}
		}
	}

	/**
	 * Patronymic and gender are not part of this check, so they may be left empty while Next is
	 * enabled.
	 */
	private void enableNextButton() {
		mNextButton.setEnabled(isSnilsFilledCorrect()
									   && StringUtils.isFilled(mLastNameInput, mFirstNameInput,
															   mPassportSeriesInput, mPassportNumberInput));
	}

	private boolean isSnilsFilledCorrect() {
		// An incomplete SNILS returns false without setting an error. The error text appears only
		// once every slot is filled and SnilsTools rejects the value.
		if (mSnilsInput.isFilled()) {
			boolean isCorrect = SnilsTools.isSnilsSuitable(mSnilsInput.getText());
			if (!isCorrect) {
				// Nothing here clears the error when the value later becomes valid.
				mSnilsInput.setError(getString(R.string.incorrect_snils_number));
			}
			return isCorrect;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, such as -1 when the group is cleared, is ignored and leaves the
		// presenter's gender unchanged.
		switch (checkedId) {
			case R.id.radiobutton_male: {
				mPresenter.onGenderChanged(Gender.MALE);
				break;
			}
			case R.id.radiobutton_female: {
				mPresenter.onGenderChanged(Gender.FEMALE);
				break;
			}
		}
	}

	@Override
	public void setSmevPrimaryData(SmevPrimaryData smevPrimaryData) {
		mFirstNameInput.setText(smevPrimaryData.getFirstName());
		mLastNameInput.setText(smevPrimaryData.getLastName());
		mPatronymicInput.setText(smevPrimaryData.getPatronymic());
		mPassportSeriesInput.setText(smevPrimaryData.getPassportSeries());
		mPassportNumberInput.setText(smevPrimaryData.getPassportNumber());
		mSnilsInput.setText(smevPrimaryData.getSnils());
		// A gender other than MALE or FEMALE leaves the radio group's current selection as it is.
		switch (smevPrimaryData.getGender()) {
			case MALE: {
				mGenderRadioGroup.check(R.id.radiobutton_male);
				break;
			}
			case FEMALE: {
				mGenderRadioGroup.check(R.id.radiobutton_female);
				break;
			}
		}
	}

	@Override
	public void popCurrentController(SmevPrimaryData smevPrimaryData) {
		// The current screen leaves the router first, so the loop below reaches only the
		// controllers that remain.
		popCurrentController();
		// A null argument means there is nothing to hand over; the screen just closes.
		if (smevPrimaryData != null) {
			// Hand the updated data to form screens still in the back stack
			try {
				for (RouterTransaction transaction : getRouter().getBackstack()) {
					Controller controller = transaction.controller();
					if (controller instanceof SmevFormController) {
						// A controller whose presenter has not been created yet is skipped.
						SmevFormContract.Presenter formPresenter = ((SmevFormController) controller).mPresenter;
						if (formPresenter != null) {
							formPresenter.setNewSmevPrimaryData(smevPrimaryData);
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				FirebaseCrashlytics.getInstance().recordException(e);
			}

		}
	}
}
