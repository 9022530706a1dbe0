/*
 * Pairs an int id with a NameEntityResult. The only constructor takes both, so no no-arg
 * construction is possible.
 */
package com.telvolia.android.ihealth.entity;

public class NameEntity {
    private int id;
    /**
     * Public, so it can be assigned directly as well as through setResult.
     */
    public NameEntityResult result;

    public NameEntity(int id, NameEntityResult result) {
        super();
        this.id = id;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public NameEntityResult getResult() {
        return result;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResult(NameEntityResult result) {
        this.result = result;
    }

}
