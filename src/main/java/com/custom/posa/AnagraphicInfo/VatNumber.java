/*
 * Country identifier and tax code; taxcode becomes the new Cliente's PartitaIVA.
 */
package com.custom.posa.AnagraphicInfo;

public class VatNumber {
    public String idcountry;
    public String taxcode;
}
