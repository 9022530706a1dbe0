/*
 * Wraps a LeftFragmentResult with a String id and stores both as given. It has no toString, so
 * printing it shows only the class name and hash.
 */
package com.telvolia.android.ihealth.entity;

/**
 * 功能：预约
 * 
 */
public class LeftAppointmentEntity {

    private String id;
    private LeftFragmentResult result;

    public LeftAppointmentEntity() {
        super();
    }

    public LeftAppointmentEntity(String id, LeftFragmentResult result) {
        super();
        this.id = id;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public LeftFragmentResult getResult() {
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(LeftFragmentResult result) {
        this.result = result;
    }

}
