/*
 * Company name with its VAT number, both copied into a new Cliente.
 */
package com.custom.posa.AnagraphicInfo;

public class companyData {
    public String name;
    public VatNumber vatnumber;
}
