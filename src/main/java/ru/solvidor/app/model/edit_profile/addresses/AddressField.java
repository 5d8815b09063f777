/*
 * Names the fields of an address form and slices them by position: getFieldsAfter follows the
 * declaration order of all twelve constants, so reordering them changes its result, while the FIAS
 * helpers use only the six-entry list.
 */
package ru.solvidor.app.model.edit_profile.addresses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AddressField {
    COUNTRY,
    REGION,
    DISTRICT,
    CITY,
    INTRA_AREA,
    SETTLEMENT,
    STREET,
    HOUSE_NUMBER,
    BUILDING_NUMBER,
    FLAT_NUMBER,
    POST_CODE,
    FROM_DATE;

    // FIAS-backed fields, in hierarchy order
    public static final List<AddressField> sFiasAddressFieldList = Arrays.asList(
            REGION, DISTRICT, CITY, INTRA_AREA, SETTLEMENT, STREET
    );

    /**
     * Repeats or an empty argument do no harm; exclude(FROM_DATE) gives the other eleven in
     * declaration order.
     */
    public static AddressField[] exclude(AddressField... addressFields) {
        List<AddressField> all = new ArrayList<>(Arrays.asList(AddressField.values()));
        for (AddressField field : addressFields) {
            all.remove(field);
        }
        return all.toArray(new AddressField[0]);
    }

    /**
     * STREET (ordinal 6) gives HOUSE_NUMBER through FROM_DATE, five fields; FROM_DATE itself gives
     * an empty array.
     */
    public static AddressField[] getFieldsAfter(AddressField field) {
        AddressField[] values = AddressField.values();
        int nextFieldIndex = field.ordinal() + 1;
        if (nextFieldIndex >= values.length) {
            return new AddressField[0];
        }
        else {
            return Arrays.copyOfRange(values, nextFieldIndex, values.length);
        }
    }

    /**
     * CITY gives INTRA_AREA, SETTLEMENT, STREET; STREET or a non-FIAS field gives an empty array.
     */
    public static AddressField[] getFiasFieldsAfter(AddressField field) {
        int addressFieldIndex = sFiasAddressFieldList.indexOf(field);
        if (addressFieldIndex != -1 && addressFieldIndex < sFiasAddressFieldList.size() - 1) {
            return sFiasAddressFieldList.subList(addressFieldIndex + 1, sFiasAddressFieldList.size())
                    .toArray(new AddressField[0]);
        }
        return new AddressField[0];
    }

    public static boolean isFiasField(AddressField field) {
        return sFiasAddressFieldList.contains(field);
    }
}
