/*
 * Gson-mapped envelope whose "Result" key holds the InterestRate list; the list is null when that
 * key is missing.
 */
package ru.solvidor.app.model.abs_api.interest_rate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterestResult {

    @SerializedName("Result")
    @Expose
    private List<InterestRate> mList;

    public List<InterestRate> getInterestList() {
        return mList;
    }

    public void setList(List<InterestRate> list) {
        mList = list;
    }

}
