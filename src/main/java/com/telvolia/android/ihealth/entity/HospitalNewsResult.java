/*
 * Holds one page of hospital news: a result code, a list of NewsEntity items and a minId string.
 * It has plain accessors and a toString that also prints every item through NewsEntity.toString.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * 功能：医院新闻响应结果实体类
 * 
 */
public class HospitalNewsResult {
    private String resultCode;
    private List<NewsEntity> newsList;
    private String minId;

    public HospitalNewsResult() {
        super();
    }

    /**
     * The list parameter is stored as newsList by reference, so later changes to the caller's list
     * show up here.
     */
    public HospitalNewsResult(String resultCode, List<NewsEntity> list, String minId) {
        super();
        this.resultCode = resultCode;
        this.newsList = list;
        this.minId = minId;
    }

    public String getMinId() {
        return minId;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public void setNewsList(List<NewsEntity> newsList) {
        this.newsList = newsList;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "HospitalNewsResult [resultCode=" + resultCode + ", newsList=" + newsList + ", minId=" + minId + "]";
    }

}
