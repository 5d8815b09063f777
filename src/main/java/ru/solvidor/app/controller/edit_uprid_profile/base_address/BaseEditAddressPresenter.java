/*
 * Drives a cascading address form whose region-to-street fields must match FIAS suggestions from
 * the server. Typing in a field filters the cached suggestion list locally and requests a fresh
 * list through mUpridRepository, with this class as callback. onDataFetched then replaces the
 * entry in mSuggestionMap, the cache that isFilled and getFiasItem match names against. Every text
 * change runs updateText, which stores the value and walks each later field to reset which ones
 * are enabled. Losing focus compares the text with mPreviousFieldTextMap and clears dependent
 * fields when it changed, and on start a filled profile reloads suggestions field by field before
 * the form is shown.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base_address;

import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfilePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.model.edit_profile.addresses.BaseAddressProfileData;
import ru.solvidor.app.model.fias.FiasItem;
import ru.solvidor.app.model.fias.FiasQueryData;
import ru.solvidor.app.model.fias.FiasSuggestion;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.StringUtils;

public abstract class BaseEditAddressPresenter<V extends BaseEditAddressContract.View>
        extends BaseEditProfilePresenter<V> implements BaseEditAddressContract.Presenter, Callback<FiasSuggestion> {

    private static final String TAG = BaseEditAddressPresenter.class.getSimpleName();

    private static final Text sWrongValueText =
            Text.from(R.string.error_choose_value_from_list);

    /**
     * A matched region whose item name is in this list is handled as a city: DISTRICT through
     * SETTLEMENT are disabled and the fields after SETTLEMENT are enabled.
     */
    private static final List<String> FEDERAL_CITIES = Arrays.asList("Москва", "Санкт-Петербург");

    /**
     * Latest suggestion per field; a field counts as valid only when its text names an item in
     * this map.
     */
    private final Map<AddressField, FiasSuggestion> mSuggestionMap = new HashMap<>();
    /**
     * Text each field had at the last focus loss or full address load, used to tell whether a
     * field really changed.
     */
    private final Map<AddressField, String> mPreviousFieldTextMap = new HashMap<>();

    /**
     * Shared by every request, carrying the current query text and the ids recorded for matched
     * fields.
     */
    private final FiasQueryData mFiasQuery = new FiasQueryData();

    @Override
    protected abstract BaseAddressProfileData getEditProfileData();

    public BaseEditAddressPresenter(V view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        updateCountry();
        // The form starts with only REGION editable, and COUNTRY holds fixed text.
        mView.setEnabled(false, AddressField.values());
        mView.setEnabled(true, AddressField.REGION);
        onRequiredFieldUpdated();


        BaseAddressProfileData addressProfileData = getEditProfileData();

        // A stored address is shown only once every non-empty FIAS field has a cached suggestion;
        // otherwise the chain starting at REGION loads them first.
        if (addressProfileData.isFilled()) {
            if (isSuggestionsEmpty()) {
                mFiasQuery.clear();
                mFiasQuery.setQuery(addressProfileData.getText(AddressField.REGION));
                updateSuggestions(AddressField.REGION);
            } else {
                updateAddress();
            }
        }
    }

    // Loads suggestions for the given field and then, one by one, for each following non-empty FIAS field
    private void updateSuggestions(AddressField field) {

        // The progress dialog stays up across the whole recursive chain and is hidden only at its
        // end or on error.
        mView.showProgressDialog();

        List<AddressField> fields = AddressField.sFiasAddressFieldList;

        mUpridRepository.requestSuggestion(field, mFiasQuery, new SmartCallback<FiasSuggestion>(mView) {
            @Override
            public void onSmartDataFetched(FiasSuggestion suggestion) {

                // The response's own field keys both the cache and the query id. The id is null
                // when the stored text names no item, so the next request carries no id for that
                // field.
                AddressField field = suggestion.getField();
                mSuggestionMap.put(field, suggestion);

                BaseAddressProfileData addressProfileData = getEditProfileData();

                FiasItem fiasItem = suggestion.getFiasItemByName(addressProfileData.getText(field));
                mFiasQuery.setId(field, fiasItem == null ? null : fiasItem.getId());

                // Empty fields are skipped: with fields A, B, C, where B is empty and C has text,
                // the step after A loads C.
                AddressField nextField = getNextNotEmptyField(fields, field);

                if (nextField == null) {
                    mView.hideProgressDialog();

                    // Replaying each cached suggestion through onDataFetched pushes the name lists
                    // to the view and may fill the post code before updateAddress writes the whole
                    // form.
                    for (AddressField fetchedField : mSuggestionMap.keySet()) {
                        FiasSuggestion fetchedSuggestion = mSuggestionMap.get(fetchedField);

                        if (fetchedSuggestion != null) {
                            onDataFetched(fetchedSuggestion);
                        }
                    }
                    updateAddress();
                } else {
                    mFiasQuery.setQuery(addressProfileData.getText(nextField));
                    updateSuggestions(nextField);
                }

            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                // "Fill again" clears every field except COUNTRY; "repeat" retries only the field
                // that failed, keeping the ids already set on the query.
                mView.showMessageAndHideProgress(
                        Text.from(R.string.error_get_data_from_server),
                        Text.from(R.string.button_fill_again),
                        (dialog, which) -> mView.clearFields(AddressField.exclude(AddressField.COUNTRY)),
                        Text.from(R.string.button_repeat_loading),
                        (dialog, which) -> updateSuggestions(field),
                        false
                );

            }
        });
    }

    /**
     * Snapshots the current texts first so the next focus loss compares against what was loaded.
     * COUNTRY is rewritten after setAddress because setAddress also writes COUNTRY from the stored
     * data.
     */
    protected void updateAddress() {

        BaseAddressProfileData addressProfileData = getEditProfileData();

        for (AddressField addressField : AddressField.values()) {
            mPreviousFieldTextMap.put(addressField, addressProfileData.getText(addressField));
        }

        mView.setAddress(addressProfileData);
        updateCountry();
        checkSuggestions();
    }

    private void updateCountry() {
        String countryName = mView.getString(R.string.russian_federation);
        mView.setText(AddressField.COUNTRY, countryName);
    }

    /**
     * STREET is exempt from the check: its text may match no suggestion, and onSaveClicked records
     * that case through setStreetAddressNotExist.
     */
    private void checkSuggestions() {
        BaseAddressProfileData addressProfileData = getEditProfileData();

        for (AddressField addressField : AddressField.sFiasAddressFieldList) {
            if (addressField != AddressField.STREET) {
                if (!StringUtils.isEmpty(addressProfileData.getText(addressField))) {
                    if (!isFilled(addressField)) {
                        mView.setError(addressField, sWrongValueText);
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as one non-empty FIAS field has no cached suggestion. When all FIAS
     * fields are empty it returns false, so nothing is loaded.
     */
    private boolean isSuggestionsEmpty() {
        BaseAddressProfileData addressProfileData = getEditProfileData();

        for (AddressField addressField : AddressField.sFiasAddressFieldList) {
            if (!StringUtils.isEmpty(addressProfileData.getText(addressField))) {

                FiasSuggestion fiasSuggestion = mSuggestionMap.get(addressField);
                if (fiasSuggestion == null) {
                    return true;
                }

            }
        }
        return false;
    }

    private AddressField getNextNotEmptyField(List<AddressField> fields, AddressField field) {
        // Each recursive call passes a sublist that starts at nextField, so the index found there
        // is 0 and the search keeps moving forward until a filled field or the list end.
        int index = fields.indexOf(field);
        if (index == -1 || index == fields.size() - 1) {
            return null;
        }
        AddressField nextField = fields.get(index + 1);
        BaseAddressProfileData addressProfileData = getEditProfileData();
        if (StringUtils.isEmpty(addressProfileData.getText(nextField))) {
            return getNextNotEmptyField(fields.subList(index + 1, fields.size()), nextField);
        } else {
            return nextField;
        }
    }

    @Override
    public void onFieldTextPicked(AddressField addressField, String text) {
        // A picked item is handled as an edit followed by focus loss, so clearing and validation
        // run without waiting for the user to leave the field.
        onFieldTextChanged(addressField, text);
        onFocusChange(addressField, false);
    }


    @Override
    public void onFocusChange(AddressField addressField, boolean hasFocus) {
        // Only focus loss is handled, and only for FIAS fields other than STREET.
        if (!hasFocus && AddressField.isFiasField(addressField) && addressField != AddressField.STREET) {

            BaseAddressProfileData addressProfileData = getEditProfileData();

            String text = addressProfileData.getText(addressField);
            String previousText = mPreviousFieldTextMap.get(addressField);
            // A null previous text counts as changed, so a focus loss before any snapshot clears
            // the dependent fields. Case is ignored, so going from "abc" to "ABC" clears nothing.
            boolean textNotChanged = previousText != null && previousText.equalsIgnoreCase(text);

            // A changed REGION clears every field after it; a changed DISTRICT, CITY, INTRA_AREA
            // or SETTLEMENT clears only the FIAS fields after it; other FIAS fields clear nothing.
            switch (addressField) {
                case REGION:
                    if (!textNotChanged) {
                        mView.clearFields(AddressField.getFieldsAfter(AddressField.REGION));
                    }
                    break;
                case DISTRICT:
                case CITY:
                case INTRA_AREA:
                case SETTLEMENT:
                    if (!textNotChanged) {
                        mView.clearFields(AddressField.getFiasFieldsAfter(addressField));
                    }
                    break;
            }

            if (!StringUtils.isEmpty(text) && !isFilled(addressField)) {
                mView.setError(addressField, sWrongValueText);
            }

            // Recorded even when the text is invalid, so the next focus loss without edits neither
            // clears fields again nor counts as a change.
            mPreviousFieldTextMap.put(addressField, text);
            onRequiredFieldUpdated();

        }
    }

    @Override
    public void onFieldTextChanged(AddressField addressField, String text) {

        // The item is looked up in the cache as it was before this edit's request, so the query id
        // reflects the typed text against the old list.
        FiasItem fiasItem = getFiasItem(addressField, text);
        if (AddressField.isFiasField(addressField)) {
            performFiltering(addressField, fiasItem, text);
        }
        updateText(addressField, text);
    }

    /**
     * Recursive: after applying this field's rules it calls itself for the first field after it,
     * with that field's stored text, until the last field, where onRequiredFieldUpdated runs once.
     * Editing REGION therefore re-evaluates the enabled state of every later field.
     */
    private void updateText(AddressField addressField, String text) {

        FiasItem fiasItem = getFiasItem(addressField, text);

        BaseAddressProfileData addressProfileData = getEditProfileData();
        if (addressProfileData != null) {
            addressProfileData.setText(addressField, text);
        }

        switch (addressField) {
            case REGION:
                // Every FIAS field after REGION is disabled first. With a matched region, the
                // federal-city test then enables one of the two groups; with no match they all
                // stay disabled.
                mView.setEnabled(false, AddressField.getFiasFieldsAfter(AddressField.REGION));
                if (fiasItem != null) {
                    boolean isCity = isFederalCity(fiasItem);

                    mView.setEnabled(isCity, AddressField.getFieldsAfter(AddressField.SETTLEMENT));
                    mView.setEnabled(!isCity, AddressField.DISTRICT, AddressField.CITY, AddressField.INTRA_AREA, AddressField.SETTLEMENT);
                }
                break;
            case CITY:
            case SETTLEMENT: {
                FiasItem region = getFiasItem(AddressField.REGION, getEditProfileData().getText(AddressField.REGION));
                boolean isCity = isFederalCity(region);
                boolean isFilledCity = isFilled(AddressField.CITY);
                boolean isFilledSettlement = isFilled(AddressField.SETTLEMENT);

                // INTRA_AREA needs a matched city. STREET opens for a matched city or settlement,
                // or for a federal-city region, which re-enables it after the REGION branch of
                // this cascade disabled it.
                mView.setEnabled(isFilledCity, AddressField.INTRA_AREA);
                mView.setEnabled(isFilledCity || isFilledSettlement || isCity, AddressField.STREET);
            }
            break;
            case STREET:
                // Fields after STREET open once the street has any text, matched or not.
                mView.setEnabled(!StringUtils.isEmpty(text), AddressField.getFieldsAfter(AddressField.STREET));
        }

        // Propagate the update down the chain of dependent fields
        AddressField[] fieldsAfter = AddressField.getFieldsAfter(addressField);

        if (fieldsAfter.length != 0) {
            AddressField nextField = fieldsAfter[0];
            updateText(nextField, getEditProfileData().getText(nextField));
        } else {
            onRequiredFieldUpdated();
        }
    }

    private void performFiltering(AddressField addressField, FiasItem fiasItem, String text) {
        // Records the id of the item matching the typed text, or null, before the query is sent.
        mFiasQuery.setId(addressField, fiasItem == null ? null : fiasItem.getId());
        requestSuggestions(addressField, text);
    }

    /**
     * Shows a local filter of the cached list at once, or an empty list when nothing is cached. It
     * then asks the server for a fresh list unless the text is empty; that reply arrives in
     * onDataFetched and replaces both the cache and the names shown.
     */
    private void requestSuggestions(AddressField addressField, String text) {

        FiasSuggestion suggestion = mSuggestionMap.get(addressField);

        if (suggestion == null) {
            mView.setSuggestions(addressField, Collections.emptyList());
        } else {
            List<FiasItem> fiasItems = suggestion.filterItemsByName(text);
            mView.setSuggestions(addressField, CollectionUtils.map(fiasItems, FiasItem::getName));
        }

        if (StringUtils.isNotEmpty(text)) {
            mFiasQuery.setQuery(text);
            mUpridRepository.requestSuggestion(addressField, mFiasQuery, this);
        }
    }

    private FiasItem getFiasItem(AddressField addressField, String name) {
        FiasSuggestion fiasSuggestion = mSuggestionMap.get(addressField);
        return fiasSuggestion == null ? null : fiasSuggestion.getFiasItemByName(name);
    }

    /**
     * Exact name comparison against FEDERAL_CITIES; an unmatched region is never treated as a
     * city.
     */
    private boolean isFederalCity(FiasItem fiasItem) {
        if (fiasItem == null) {
            return false;
        }
        String name = fiasItem.getName();
        return FEDERAL_CITIES.contains(name);
    }

    @Override
    protected boolean isFilled() {
        // REGION is checked on its own because isFiasFieldsFilled skips empty fields, so an empty
        // region would otherwise pass.
        return isFiasFieldsFilled() && getEditProfileData().isFilled() && isFilled(AddressField.REGION);
    }

    protected final boolean isFiasFieldsFilled() {
        BaseAddressProfileData addressProfileData = getEditProfileData();

        for (AddressField addressField : AddressField.sFiasAddressFieldList) {
            if (addressField != AddressField.STREET) {
                if (!StringUtils.isEmpty(addressProfileData.getText(addressField))) {
                    if (!isFilled(addressField)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onSaveClicked() {
        // The street counts as absent when its text names no cached street item.
        getEditProfileData().setStreetAddressNotExist(!isFilled(AddressField.STREET));

        mView.showProgressDialog();
    }

    /**
     * False when no suggestion is cached for the field or when its stored text names no item in
     * it.
     */
    private boolean isFilled(AddressField addressField) {

        FiasSuggestion suggestion = mSuggestionMap.get(addressField);
        if (suggestion == null) {
            return false;
        }

        FiasItem fiasItem = suggestion.getFiasItemByName(getEditProfileData().getText(addressField));
        return fiasItem != null;
    }

    @Override
    public void onDataFetched(FiasSuggestion item) {
        // Cached even when the view is no longer active, so later checks and the startup chain
        // still see it.
        mSuggestionMap.put(item.getField(), item);
        if (ControllerState.isViewActive(mView)) {
            AddressField field = item.getField();
            mView.setSuggestions(field, item.getNameList());

            updatePostCode(field);
        }
    }

    /**
     * Fills the post code only while it is empty, from the item that matches the field whose
     * suggestion just arrived. REGION and the non-address fields never supply one.
     */
    private void updatePostCode(AddressField field) {
        switch (field) {
            case DISTRICT:
            case CITY:
            case INTRA_AREA:
            case SETTLEMENT:
            case STREET:

                BaseAddressProfileData addressData = getEditProfileData();

                if(StringUtils.isEmpty(addressData.getText(AddressField.POST_CODE))) {

                    FiasItem fiasItem = getFiasItem(field, (addressData.getText(field)));

                    if (fiasItem != null && !StringUtils.isEmpty(fiasItem.getPostCode())) {
                        mView.setText(AddressField.POST_CODE, fiasItem.getPostCode());
                    }
                }
        }
    }

    @Override
    public void onError(DataError error) {
        // Failed requests made while typing are only logged; the form keeps its cached
        // suggestions.
        Log.d(TAG, error.getMessage() + error.getCode());
    }

}
