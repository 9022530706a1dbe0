/*
 * Holds one news item as five Strings: summary, content, title, image and time. It has plain
 * accessors and a toString. Nothing here parses newsTime or checks newsImg, and null values are
 * kept and printed as null.
 */
package com.telvolia.android.ihealth.entity;

/**
 * 功能：健康资讯实体类
 * 
 */
public class NewsEntity {
    private String newsSummary;
    private String newsContent;
    private String newsTitle;
    private String newsImg;
    private String newsTime;

    public NewsEntity() {
        super();
    }

    /**
     * The parameter order is summary, content, title, img, time. Since all five are Strings, a
     * swapped pair compiles and silently stores text in the wrong field.
     */
    public NewsEntity(String newsSummary, String newsContent, String newsTitle, String newsImg, String newsTime) {
        super();
        this.newsSummary = newsSummary;
        this.newsContent = newsContent;
        this.newsTitle = newsTitle;
        this.newsImg = newsImg;
        this.newsTime = newsTime;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsImg() {
        return newsImg;
    }

    public String getNewsSummary() {
        return newsSummary;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsImg(String newsImg) {
        this.newsImg = newsImg;
    }

    public void setNewsSummary(String newsSummary) {
        this.newsSummary = newsSummary;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    @Override
    public String toString() {
        // Prints every field including the full newsContent, so the output is at least as long as
        // the content itself.
        return "NewsEntity [newsSummary=" + newsSummary + ", newsContent=" + newsContent + ", newsTitle=" + newsTitle
                + ", newsImg=" + newsImg + ", newsTime=" + newsTime + "]";
    }

}
