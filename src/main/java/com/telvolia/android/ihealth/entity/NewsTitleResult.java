/*
 * Holds a result code and a list of NewsTitleEntity categories. The list is stored and returned by
 * reference, and toString prints each category through NewsTitleEntity.toString.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * 功能：新闻标题结果实体类
 * 
 */
public class NewsTitleResult {
    private String resultCode;
    private List<NewsTitleEntity> classify;

    public NewsTitleResult() {
        super();
    }

    /**
     * Both arguments are stored as given, so a null classify list stays null and prints as null.
     */
    public NewsTitleResult(String resultCode, List<NewsTitleEntity> classify) {
        super();
        this.resultCode = resultCode;
        this.classify = classify;
    }

    public List<NewsTitleEntity> getClassify() {
        return classify;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setClassify(List<NewsTitleEntity> classify) {
        this.classify = classify;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "NewsTitleResult [resultCode=" + resultCode + ", classify=" + classify + "]";
    }

}
