/*
 * Holds one text string, empty by default, with a setter that returns the holder for chaining.
 */
package com.common.text;

public class TextHolder {
    private String label = "";
    private String text = "";
    
    public TextHolder setText(String text) {
        this.text = text;
        return this;
    }
    
    public String getText() {
        return this.text;
    }
}
