/*
 * Event result that carries a numeric status code and its readable text; the two values are set
 * and read independently, with no checks.
 */
package com.velbelio.mpos.connectionlayer;

public class StatusMessageResult extends GenericEventResult {

public int code;
public String description; // human readable description of code

public int getCode () {
return code;
}

public String getDescription () {
return description;
}

public void setCode (int code) {
this.code = code;
}

public void setDescription (String description) {
this.description = description;
}
}
