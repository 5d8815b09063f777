/*
 * Lists the identification levels a user can have, mapped by Gson from their JSON codes, with
 * static checks that classify a possibly null value. A null type counts as a new user, so every
 * check accepts null without failing.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.SerializedName;

public enum IdentifyType {
    @SerializedName("FULLID") FULL_ID,
    @SerializedName("UPRID") UPRID,
    @SerializedName("FULLSDO") FULL_SDO;

    public static boolean isUpridOrFullSdoUser(IdentifyType identifyType) {
        return isUpridUser(identifyType) || isFullSdoUser(identifyType);
    }

    public static boolean isUpridUser(IdentifyType identifyType) {
        return UPRID == identifyType;
    }

    public static boolean isFullSdoUser(IdentifyType identifyType) {
        return FULL_SDO == identifyType;
    }

    public static boolean isNewOrUpridOrFullSdoUser(IdentifyType identifyType) {
        return isNewUser(identifyType) || isUpridUser(identifyType) || isFullSdoUser(identifyType);
    }

    public static boolean isFullIdUser(IdentifyType identifyType) {
        return FULL_ID == identifyType;
    }

    /**
     * Null is the only input treated as a new user, and every other check here returns false for
     * it.
     */
    public static boolean isNewUser(IdentifyType identifyType) {
        return identifyType == null;
    }
}
