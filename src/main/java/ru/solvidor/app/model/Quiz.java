/*
 * Gson data holder for a quiz record with two question texts and three date values, all kept as
 * raw strings exactly as they arrive in JSON. Each field carries @Expose, so Gson reads and writes
 * it even when built to honour only exposed fields. The empty constructor gives Gson a way to
 * create the object before it fills fields by reflection.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Quiz implements Serializable {

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("question1")
    @Expose
    private String mFirstQuestion;

    @SerializedName("question2")
    @Expose
    private String mSecondQuestion;

    /**
     * Dates stay unparsed strings, so any format check or comparison is left to the caller.
     */
    @SerializedName("start_date")
    @Expose
    private String mStartDate;

    @SerializedName("created_at")
    @Expose
    private String mCreatedDate;

    @SerializedName("updated_at")
    @Expose
    private String mUpdatedDate;

    public Quiz() {

    }

    /**
     * Sets every field at once for building a quiz without JSON; the arguments map one to one onto
     * the fields in declaration order.
     */
    public Quiz(String id, String firstQuestion, String secondQuestion, String startDate,
                String createdDate, String updatedDate) {

        this.mId = id;
        this.mFirstQuestion = firstQuestion;
        this.mSecondQuestion = secondQuestion;
        this.mStartDate = startDate;
        this.mCreatedDate = createdDate;
        this.mUpdatedDate = updatedDate;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getFirstQuestion() {
        return mFirstQuestion;
    }

    public void setFirstQuestion(String firstQuestion) {
        this.mFirstQuestion = firstQuestion;
    }

    public String getSecondQuestion() {
        return mSecondQuestion;
    }

    public void setSecondQuestion(String secondQuestion) {
        this.mSecondQuestion = secondQuestion;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.mCreatedDate = createdDate;
    }

    public String getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.mUpdatedDate = updatedDate;
    }

}
