/*
 * Holds a result code and a success value, both as Strings. Nothing converts success to a boolean,
 * so callers compare the text themselves, and both stay null until set.
 */
package com.telvolia.android.ihealth.entity;

public class NameEntityResult {
    private String resultCode;
    private String success;

    public NameEntityResult() {
        super();
    }

    public NameEntityResult(String resultCode, String success) {
        super();
        this.resultCode = resultCode;
        this.success = success;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

}
