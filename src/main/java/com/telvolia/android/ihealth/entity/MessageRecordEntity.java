/*
 * Holds one message record: content, creation date and is_look as Strings, and id and number as
 * ints. It is filled through setters only, so unset ints read as 0 and unset Strings as null.
 * is_look stays text with no boolean conversion.
 */
package com.telvolia.android.ihealth.entity;

public class MessageRecordEntity {
    private String content;
    private String create_date;
    private int id;
    private String is_look;
    private int number;

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getId() {
        return id;
    }

    public String getIs_look() {
        return is_look;
    }

    public int getNumber() {
        return number;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_look(String is_look) {
        this.is_look = is_look;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
