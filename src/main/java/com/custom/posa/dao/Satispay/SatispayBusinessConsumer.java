/*
 * Plain data holder for a consumer's id, image URL and name.
 */
package com.custom.posa.dao.Satispay;

public class SatispayBusinessConsumer {
    public String Id;
    public String ImageURL;
    public String Name;
}
