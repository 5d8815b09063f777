/*
 * Wraps the FIAS items offered for one address field, with their names computed once at
 * construction, and finds items by name: filterItemsByName by case-insensitive substring,
 * getFiasItemByName by case-insensitive exact match.
 */
package ru.solvidor.app.model.fias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.utils.CollectionUtils;

public class FiasSuggestion {
    private final AddressField mField;
    private final List<FiasItem> mFiasItems;
    private List<String> mNameList = new ArrayList<>();

    public FiasSuggestion(AddressField mField, List<FiasItem> mFiasItems) {
        this.mField = mField;
        this.mFiasItems = mFiasItems;

        // With null items the name list stays the empty list from its initializer.
        if (mFiasItems != null) {
            this.mNameList = CollectionUtils.map(mFiasItems, FiasItem::getName);
        }
    }

    public AddressField getField() {
        return mField;
    }

    public List<FiasItem> getFiasItems() {
        return mFiasItems;
    }

    /**
     * Null or empty items, or a null name, give an empty list; an empty name matches every item.
     * Lowercasing uses the default locale.
     */
    public List<FiasItem> filterItemsByName(String name) {
        if (mFiasItems == null || mFiasItems.isEmpty() || name == null) {
            return Collections.emptyList();
        }
        List<FiasItem> outList = new ArrayList<>();
        name = name.toLowerCase();
        for (FiasItem fiasItem : mFiasItems) {
            if (fiasItem.getName().toLowerCase().contains(name)) {
                outList.add(fiasItem);
            }
        }
        return outList;
    }

    /**
     * Returns the first match in list order, or null when there is none.
     */
    public FiasItem getFiasItemByName(String name) {
        if (mFiasItems == null || mFiasItems.isEmpty() || name == null) {
            return null;
        }
        for (FiasItem fiasItem : mFiasItems) {
            if (fiasItem.getName().equalsIgnoreCase(name)) {
                return fiasItem;
            }
        }
        return null;
    }

    public List<String> getNameList() {
        return mNameList;
    }
}
