/*
 * Carries a string payload together with an error code and description.
 */
package com.custom.posa.dao;

public class ResponseIesApp {

    public String data;
    public int errorCode;
    public String errorDesc;
}
