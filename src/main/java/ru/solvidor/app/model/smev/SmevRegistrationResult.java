/*
 * Pairs a SmevPrimaryData with a SmevStatus so both can be returned together; the fields are
 * assigned only in the constructor and never reassigned.
 */
package ru.solvidor.app.model.smev;

public class SmevRegistrationResult {

    private SmevPrimaryData mSmevPrimaryData;
    private SmevStatus mSmevStatus;

    public SmevRegistrationResult(SmevPrimaryData smevPrimaryData, SmevStatus smevStatus) {
        mSmevPrimaryData = smevPrimaryData;
        mSmevStatus = smevStatus;
    }

    public SmevPrimaryData getSmevPrimaryData() {
        return mSmevPrimaryData;
    }

    public SmevStatus getSmevStatus() {
        return mSmevStatus;
    }

}
