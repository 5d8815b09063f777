/*
 * Plain in-memory model of one scan slot: the type ID, description and hint are fixed at
 * construction, while the loaded flag can be changed with setLoaded. Unlike ScanType and
 * ScanFileInfo, it has no Gson annotations and is not Serializable.
 */
package ru.solvidor.app.model.scans;

public class Scan {
    private final String mTypeId;
    private final String mDescription;
    private final String mHint;

    private boolean mIsLoaded;

    public Scan(String mTypeId, String mDescription, String mHint, boolean mIsLoaded) {
        this.mTypeId = mTypeId;
        this.mDescription = mDescription;
        this.mIsLoaded = mIsLoaded;
        this.mHint = mHint;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getHint() {
        return mHint;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * The only field that can change after construction.
     */
    public void setLoaded(boolean mIsLoaded) {
        this.mIsLoaded = mIsLoaded;
    }
}
