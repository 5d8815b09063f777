/*
 * Maps the two genders to the JSON codes "0" and "1" for Gson.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("0") MALE,
    @SerializedName("1") FEMALE
}
