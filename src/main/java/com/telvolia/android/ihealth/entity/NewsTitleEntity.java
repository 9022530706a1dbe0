/*
 * Pairs a classifyId with its newsClassify text, both Strings, with plain accessors and a
 * toString; for example, id 3 and text Diet print as NewsTitleEntity [classifyId=3,
 * newsClassify=Diet].
 */
package com.telvolia.android.ihealth.entity;

/**
 * 功能：新闻大分类实体类
 * 
 */
public class NewsTitleEntity {
    /**
     * Kept as a String, so ids compare as text: "10" sorts before "9" under String.compareTo.
     */
    private String classifyId;
    private String newsClassify;

    public NewsTitleEntity() {
        super();
    }

    public NewsTitleEntity(String classifyId, String newsClassify) {
        super();
        this.classifyId = classifyId;
        this.newsClassify = newsClassify;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getNewsClassify() {
        return newsClassify;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setNewsClassify(String newsClassify) {
        this.newsClassify = newsClassify;
    }

    @Override
    public String toString() {
        return "NewsTitleEntity [classifyId=" + classifyId + ", newsClassify=" + newsClassify + "]";
    }

}
