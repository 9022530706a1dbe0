/*
 * Holds a result code, a minId string and a list of MessageRecordEntity records. There is no
 * explicit constructor, so these are filled only through setters, and with no toString, printing
 * this object does not show the records.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class MessageListEntity {

    private String minId;
    private List<MessageRecordEntity> record;
    private String resultCode;

    public String getMinId() {
        return minId;
    }

    public List<MessageRecordEntity> getRecord() {
        return record;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public void setRecord(List<MessageRecordEntity> record) {
        this.record = record;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
