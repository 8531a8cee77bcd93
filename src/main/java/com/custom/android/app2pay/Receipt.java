package com.custom.android.app2pay;

import java.io.Serializable;

/**
 *
 * Classe definita per contenere i dati riga ritornati da KUS
 *
 */
public class Receipt implements Cloneable, Serializable {


    /**
     * Valore riga ritornato da KUS
     */
    private String text;
    /**
     * Tipo riga ritornato da KUS
     */
    private String chars;

    public Receipt(String chars, String text) {
        this.text = text;
        this.chars = chars;
    }

    public String getChars() {
        return chars;
    }

    public String getText() {
        return text;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }

    public void setText(String text) {
        this.text = text;
    }
}
