/*
 * Withdrawal request body: reference, amount defaulting to zero, and reason.
 */
package com.custom.posa.dao.SolviTec.CashmaticAPI;

public class CashmaticWithdrawal {
    public String reference = "1/2021";
    public int amount = 0;
    public String reason = "test";
}
