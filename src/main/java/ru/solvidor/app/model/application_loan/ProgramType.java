/*
 * Loan product kind, mapped from the JSON codes "0" (PDL) and "1" (INSTALLMENT).
 */
package ru.solvidor.app.model.application_loan;

import com.google.gson.annotations.SerializedName;

public enum ProgramType {
    @SerializedName("0")
    PDL,
    @SerializedName("1")
    INSTALLMENT
}
