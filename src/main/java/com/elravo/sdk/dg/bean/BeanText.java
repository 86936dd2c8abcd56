package com.elravo.sdk.dg.bean;

/**
 * A debug list entry shown by its text (BeanTextAdapter).
 */
public class BeanText {

    private final String text;

    public BeanText(String text) {
        // Shown as the row's text, kept as given.
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
