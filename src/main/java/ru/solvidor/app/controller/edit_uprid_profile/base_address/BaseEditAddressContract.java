/*
 * Defines the view and presenter roles for an address-editing screen, with every per-field
 * operation keyed by AddressField. The view sets text, errors, suggestion lists and
 * enabled/required state on chosen fields. The presenter receives typing, focus and
 * suggestion-pick events back for the same fields.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base_address;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileContract;
import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.model.edit_profile.addresses.BaseAddressProfileData;

public interface BaseEditAddressContract {

    interface Presenter extends BaseEditProfileContract.Presenter {
        /**
         * Called when the user picks an item from a field's suggestion list, as opposed to typing
         * text.
         */
        void onFieldTextPicked(AddressField addressField, String text);

        void onFocusChange(AddressField addressField, boolean hasFocus);

        void onFieldTextChanged(AddressField addressField, String text);
    }

    interface View<P extends Presenter> extends BaseEditProfileContract.View<P> {
        void setAddress(BaseAddressProfileData addressData);

        /**
         * Several fields can share one state in a single call; a field with no layout is skipped
         * by the implementation.
         */
        void setEnabled(boolean enabled, AddressField... addressFields);

        void setRequired(boolean required, AddressField... addressFields);

        void setText(AddressField addressField, String text);

        void setError(AddressField addressField, Text error);

        void setSuggestions(AddressField addressField, List<String> suggestions);

        /**
         * Clears the text of each given field.
         */
        void clearFields(AddressField... addressFields);
    }

}
