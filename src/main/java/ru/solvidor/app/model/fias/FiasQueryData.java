/*
 * Serializable holder for a FIAS query: the search text plus the IDs chosen for the five parent
 * levels, region through settlement, keyed by AddressField.
 */
package ru.solvidor.app.model.fias;

import java.io.Serializable;

import ru.solvidor.app.model.edit_profile.addresses.AddressField;

public class FiasQueryData implements Serializable {
    private String mQuery;
    private String mRegionId;
    private String mDistrictId;
    private String mCityId;
    private String mIntraAreaId;
    private String mSettlementId;

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query) {
        this.mQuery = query;
    }

    /**
     * Only the five ID levels have a case; STREET and all non-FIAS fields are ignored, and a null
     * field throws NullPointerException.
     */
    public void setId(AddressField fiasField, String id) {
        switch (fiasField) {
            case REGION:
                mRegionId = id;
                break;
            case DISTRICT:
                mDistrictId = id;
                break;
            case CITY:
                mCityId = id;
                break;
            case INTRA_AREA:
                mIntraAreaId = id;
                break;
            case SETTLEMENT:
                mSettlementId = id;
                break;
        }
    }

    /**
     * Returns null for any field without an ID slot, as well as for unset IDs.
     */
    public String getId(AddressField fiasField) {
        switch (fiasField) {
            case REGION:
                return mRegionId;
            case DISTRICT:
                return mDistrictId;
            case CITY:
                return mCityId;
            case INTRA_AREA:
                return mIntraAreaId;
            case SETTLEMENT:
                return mSettlementId;
        }
        return null;
    }

    /**
     * Walks every constant so each ID is reset; fields without an ID slot are no-ops. The query
     * text is kept.
     */
    public void clear() {
        for (AddressField fiasField : AddressField.values()) {
            setId(fiasField, null);
        }
    }
}
