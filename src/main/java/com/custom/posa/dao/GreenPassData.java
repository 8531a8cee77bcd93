/*
 * Holds a single public string field and nothing else.
 */
package com.custom.posa.dao;

public class GreenPassData {

    public String data;

    public GreenPassData() {

    }

}
