/*
 * Groups company details, registered office and response status of one lookup result.
 */
package com.custom.posa.AnagraphicInfo;

public class Data {
    public companyData companydata;
    public RegisteredOffice registeredoffice;
    public Response response;
}
