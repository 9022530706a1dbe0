/*
 * Holds an int id and a list of strings. With only the default constructor, both are filled
 * through setters.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class LoginResultEntity {

    private int id;
    private List<String> result;

    public int getId() {
        return id;
    }

    public List<String> getResult() {
        return result;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Joins the list and the id with no separator: list [a, b] with id 3 gives [a, b]3, and a
        // fresh object gives null0.
        return "" + result + id;
    }

}
