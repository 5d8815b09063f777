/*
 * Request body carrying only an application's id under the "id" key, copied once at construction
 * into a final field.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.model.application_loan.ApplicationLoan;

public class WatchApplicationBody {

    @Expose
    @SerializedName("id")
    private final String mId;

    public WatchApplicationBody(ApplicationLoan application) {
        mId = application.getId();
    }

}
