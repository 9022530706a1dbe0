/*
 * Holds one appointment entry: a date, a time bucket and a message as Strings, plus a boolean
 * isApp. It has plain accessors and a toString, and nothing parses the date or time bucket.
 */
package com.telvolia.android.ihealth.entity;

/**
 * 功能：所有预约
 * 
 */
public class LeftAppointList {

    private String date;
    private String timeBucket;
    private String message;
    /**
     * The accessors are isApp and setApp, so JavaBeans-style introspection sees a boolean property
     * named app, not isApp. The field defaults to false when the no-arg constructor is used.
     */
    private boolean isApp;

    public LeftAppointList() {
        super();
    }

    public LeftAppointList(String date, String timeBucket, String message, boolean isApp) {
        super();
        this.date = date;
        this.timeBucket = timeBucket;
        this.message = message;
        this.isApp = isApp;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeBucket() {
        return timeBucket;
    }

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean isApp) {
        this.isApp = isApp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeBucket(String timeBucket) {
        this.timeBucket = timeBucket;
    }

    @Override
    public String toString() {
        return "LeftAppointList [date=" + date + ", timeBucket=" + timeBucket + ", message=" + message + ", isApp="
                + isApp + "]";
    }

}
