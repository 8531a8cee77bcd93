/*
 * Status code and description of a lookup reply; the handler compares Code with "00".
 */
package com.custom.posa.AnagraphicInfo;

public class Response {
    public String Code;
    public String Description;
}
