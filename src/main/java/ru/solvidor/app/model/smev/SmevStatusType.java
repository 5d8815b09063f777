/*
 * Status values whose SerializedName strings equal their ordinals, so the JSON name and
 * SmevStatus.getType's ordinal lookup agree.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.SerializedName;

public enum SmevStatusType {
    @SerializedName("0") PROFILE_SAVED,
    @SerializedName("1") SMS_SENDED,
    @SerializedName("2") WAITING_SMS_CONFIRM,
    @SerializedName("3") CHECKED,
    @SerializedName("4") CHECK_ERROR,
    @SerializedName("5") ESIA_SENDED
}
