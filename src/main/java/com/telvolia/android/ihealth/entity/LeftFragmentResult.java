/*
 * Pairs a result code with a list of LeftAppointList entries. The list is stored and returned by
 * reference, and with no toString here, printing this object does not show the entries.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * 功能：预约列表结果
 * 
 */
public class LeftFragmentResult {

    private String resultCode;
    private List<LeftAppointList> list;

    public LeftFragmentResult() {
        super();
    }

    public LeftFragmentResult(String resultCode, List<LeftAppointList> list) {
        super();
        this.resultCode = resultCode;
        this.list = list;
    }

    public List<LeftAppointList> getList() {
        return list;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setList(List<LeftAppointList> list) {
        this.list = list;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
