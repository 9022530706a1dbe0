/*
 * Holds a result code and a list of OnLineConsultEntity items. Both are stored and returned by
 * reference, with no checks on either.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * 功能：在线问诊结果实体类
 * 
 */
public class OnLineConsultResult {
    private String resultCode;
    private List<OnLineConsultEntity> list;

    public OnLineConsultResult() {
        super();
    }

    public OnLineConsultResult(String resultCode, List<OnLineConsultEntity> list) {
        super();
        this.resultCode = resultCode;
        this.list = list;
    }

    public List<OnLineConsultEntity> getList() {
        return list;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setList(List<OnLineConsultEntity> list) {
        this.list = list;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // The list part comes from List.toString, which calls toString on each OnLineConsultEntity
        // element, or prints null if no list was set.
        return "OnLineConsultResult [resultCode=" + resultCode + ", list=" + list + "]";
    }

}
