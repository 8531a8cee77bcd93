/*
 * Top-level shape of a transaction status reply: a code and message pair that wraps a data object
 * holding the operation's progress and denominations. In both examples above, code and message are
 * empty strings on success, so success is read from data rather than from code.
 */
package com.custom.posa.dao.SolviTec.CashmaticAPI;

// PAYMENT GOOD EXAMPLE:  {"code":"","message":"","data":{"id":"7c6b753b-1f08-41d3-a861-3d94abd8537d","operation":"collect","operationPercentage":"100","queuePosition":"0","currency":"CHF","requested":"1","inserted":"1.00","dispensed":"0","notDispensed":"0","denominationsInserted":[{"value":"1.0","currency":"CHF","type":"COIN","quantity":"1"}],"denominationsDispensed":[]}}
// WITHDRAWAL GOOD EXAMPLE:  {"code":"","message":"","data":{"id":"e00b3fb9-ab82-49ef-90e7-f72f4e9874b3","operation":"dispense","operationPercentage":"100","queuePosition":"0","currency":"CHF","requested":"5","inserted":"0","dispensed":"5","notDispensed":"0","denominationsInserted":[],"denominationsDispensed":[{"value":"5.0","currency":"CHF","type":"COIN","quantity":"1"}]}}

public class CashmaticTransactionStatus {
    public String code;
    public String message;
    public CashmaticTransactionStatusInfo data;
}
