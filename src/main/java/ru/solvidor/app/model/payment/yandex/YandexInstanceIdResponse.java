/*
 * Gson response that carries a status and an instance id from the Yandex payment API.
 */
package ru.solvidor.app.model.payment.yandex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class YandexInstanceIdResponse {

    private static final String STATUS_SUCCESS = "success";

    @Expose
    @SerializedName("status")
    private String mStatus;

    @Expose
    @SerializedName("instance_id")
    private String mInstanceId;

    public boolean isSuccess() {
        // Exact, case-sensitive match against "success". A null or missing status gives false.
        return STATUS_SUCCESS.equals(mStatus);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

}
