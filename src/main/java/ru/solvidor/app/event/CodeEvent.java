/*
 * Carries one parsed code string, set at construction and read back unchanged.
 */
package ru.solvidor.app.event;

public class CodeEvent {

    private String mParsedCode;

    public CodeEvent(String parsedCode) {
        mParsedCode = parsedCode;
    }

    public String getParsedCode() {
        return mParsedCode;
    }
}
