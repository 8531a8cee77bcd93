/*
 * Registered office address fields; CompanyLookupHandler copies address, zipcode, city and
 * province into a new Cliente.
 */
package com.custom.posa.AnagraphicInfo;

public class RegisteredOffice {
    public String address;
    public String city;
    public String country;
    public String fulladdress;
    public String province;
    public String zipcode;
}
