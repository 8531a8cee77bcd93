/*
 * Transaction request body: default reason and reference, zero amount, queueing off.
 */
package com.custom.posa.dao.SolviTec.CashmaticAPI;

public class CashmaticTransaction {
    public String reason = "payment";
    public String reference = "1/2021";
    public int amount = 0;
    public boolean queueAllowed = false;
}
