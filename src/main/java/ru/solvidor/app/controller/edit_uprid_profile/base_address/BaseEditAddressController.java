/*
 * Binds the address-form input layouts to AddressField values, relays user input to the presenter
 * and applies the presenter's per-field updates. onCreate fills mViewMapping, the single table
 * used in both directions: getInputLayout scans it to find a field's layout, and getFieldByView
 * looks up the field for a layout. Focus, text and suggestion-pick events from each layout found
 * for a field come back to this controller. It turns them into presenter calls keyed by field, and
 * house-number text first passes through HouseNumberTextWatcher. The setter methods skip, without
 * error, any field that has no mapped layout.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base_address;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garmevex.libs.omegatypes.Text;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileController;
import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.model.edit_profile.addresses.BaseAddressProfileData;
import ru.solvidor.app.widget.MaskedTextInputLayout;

public abstract class BaseEditAddressController<P extends BaseEditAddressContract.Presenter>
        extends BaseEditProfileController<P> implements BaseEditAddressContract.View<P>,
        MaskedTextInputLayout.TextChangeListener, View.OnFocusChangeListener, MaskedTextInputLayout.OnItemClickListener {

    protected MaskedTextInputLayout mPostcodeInputLayout;
    /**
     * Wraps this controller as the house-number text listener; it is built in onCreate once the
     * house-number layout has been found.
     */
    private HouseNumberTextWatcher mHouseNumberTextWatcher;
    private ViewGroup mFieldsContainerViewGroup;
    protected MaskedTextInputLayout mHouseNumberInputLayout;
    protected MaskedTextInputLayout mDateInputLayout;

    /**
     * Keyed by layout, so event callbacks, which receive the view, resolve their field with a
     * single get; the reverse lookup has to scan the entries.
     */
    private Map<MaskedTextInputLayout, AddressField> mViewMapping = new HashMap<>();

    public BaseEditAddressController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Cleared first so that a repeated onCreate rebuilds the table instead of keeping entries
        // for layouts from an earlier view.
        mViewMapping.clear();

        mViewMapping.put(findLayout(R.id.maskedinputlayout_country), AddressField.COUNTRY);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_region), AddressField.REGION);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_district), AddressField.DISTRICT);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_city), AddressField.CITY);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_intra_area), AddressField.INTRA_AREA);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_settlement), AddressField.SETTLEMENT);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_street), AddressField.STREET);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_building_number), AddressField.BUILDING_NUMBER);
        mViewMapping.put(findLayout(R.id.maskedinputlayout_flat_number), AddressField.FLAT_NUMBER);

        mFieldsContainerViewGroup = findViewById(R.id.layout_fields_container);

        // The house-number, postcode and date layouts are kept in fields as well as mapped,
        // because the watcher wraps the house-number layout and the date layout gets its own focus
        // and editor-action handling.
        mHouseNumberInputLayout = findViewById(R.id.maskedinputlayout_house_number);
        mHouseNumberTextWatcher = new HouseNumberTextWatcher(mHouseNumberInputLayout, this);
        mViewMapping.put(mHouseNumberInputLayout, AddressField.HOUSE_NUMBER);

        mPostcodeInputLayout = findViewById(R.id.maskedinputlayout_postcode);
        mViewMapping.put(mPostcodeInputLayout, AddressField.POST_CODE);

        mDateInputLayout = findViewById(R.id.maskedinputlayout_date);
        mViewMapping.put(mDateInputLayout, AddressField.FROM_DATE);

        // Fields with no mapped layout get no listeners. HOUSE_NUMBER gets the formatting watcher
        // as its text listener instead of this controller.
        for (AddressField addressField : AddressField.values()) {
            MaskedTextInputLayout textInputLayout = getInputLayout(addressField);
            if (textInputLayout != null) {
                textInputLayout.setOnFocusChangeListener(this);
                textInputLayout.addTextChangeListener(getTextChangeListener(addressField));
                textInputLayout.setOnItemClickListener(this);
            }
        }

        // Only the date field reports editor actions to this controller.
        mDateInputLayout.setOnEditorActionListener(this);
    }

    @Override
    protected ViewGroup getFieldsContainer() {
        return mFieldsContainerViewGroup;
    }

    @Override
    public void setText(AddressField addressField, String text) {
        MaskedTextInputLayout inputLayout = getInputLayout(addressField);
        if (inputLayout != null) {
            inputLayout.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled, AddressField... addressFields) {
        for (AddressField addressField : addressFields) {
            MaskedTextInputLayout inputLayout = getInputLayout(addressField);
            if (inputLayout != null) {
                inputLayout.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setRequired(boolean required, AddressField... addressFields) {
        for (AddressField addressField : addressFields) {
            MaskedTextInputLayout inputLayout = getInputLayout(addressField);
            if (inputLayout != null) {
                inputLayout.setRequired(required);
            }
        }
    }

    /**
     * Clearing writes null text into each layout; fields with no layout are skipped inside
     * setText.
     */
    @Override
    public void clearFields(AddressField... addressFields) {
        for (AddressField addressField : addressFields) {
            setText(addressField, null);
        }
    }

    @Override
    public void setSuggestions(AddressField addressField, List<String> suggestions) {
        MaskedTextInputLayout inputLayout = getInputLayout(addressField);
        if (inputLayout != null) {
            inputLayout.setSuggestions(suggestions);
        }
    }

    private MaskedTextInputLayout.TextChangeListener getTextChangeListener(AddressField addressField) {
        // House-number text reaches onTextChanged only after the watcher has reformatted it.
        return addressField == AddressField.HOUSE_NUMBER ? mHouseNumberTextWatcher : this;
    }

    /**
     * Linear scan over the entries. It returns null when no layout maps to the field, and each
     * caller in this class checks for that before using the result.
     */
    private MaskedTextInputLayout getInputLayout(AddressField addressField) {
        for (Map.Entry<MaskedTextInputLayout, AddressField> entry : mViewMapping.entrySet()) {
            if (entry.getValue() == addressField) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void onTextChanged(View view, String text) {
        // Events from views that are not in the table are dropped before they reach the presenter.
        AddressField addressField = getFieldByView(view);
        if (addressField == null) {
            return;
        }
        mPresenter.onFieldTextChanged(addressField, text);
    }

    @Override
    public void setAddress(BaseAddressProfileData addressData) {
        // A null address leaves the form untouched. Otherwise every field, COUNTRY included, is
        // overwritten from the stored data.
        if (addressData == null) {
            return;
        }
        for (AddressField addressField : AddressField.values()) {
            setText(addressField, addressData.getText(addressField));
        }
    }

    @Override
    public void setError(AddressField addressField, Text error) {
        MaskedTextInputLayout inputLayout = getInputLayout(addressField);
        if (inputLayout != null) {
            inputLayout.setError(error);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AddressField addressField = getFieldByView(v);
        if (addressField != null) {
            // For FROM_DATE the base-class date handling runs first, then the presenter hears of
            // the focus change like any other field.
            if (addressField == AddressField.FROM_DATE) {
                onDateFieldFocusChanged(mDateInputLayout, hasFocus);
            }
            mPresenter.onFocusChange(addressField, hasFocus);
        }
    }

    @Override
    public void onItemClicked(MaskedTextInputLayout maskedTextInputLayout, String text) {
        // A picked suggestion is reported separately from typing so that the presenter can
        // validate it at once.
        AddressField addressField = getFieldByView(maskedTextInputLayout);
        mPresenter.onFieldTextPicked(addressField, text);
    }

    private AddressField getFieldByView(View view) {
        // HashMap lookup by the view itself; returns null for a view that is not a mapped layout.
        return mViewMapping.get(view);
    }

}
