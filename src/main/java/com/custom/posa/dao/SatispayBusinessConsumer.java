/*
 * Holds a consumer's id, name and image URL as plain public fields.
 */
package com.custom.posa.dao;

public class SatispayBusinessConsumer {
    public String Id;
    public String Name;
    public String ImageURL;
}
