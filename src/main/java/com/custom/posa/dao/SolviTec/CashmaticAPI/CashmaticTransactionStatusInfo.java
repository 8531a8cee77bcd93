/*
 * Detail of one collect or dispense operation. Amounts arrive as strings (for example requested
 * "1" and inserted "1.00"), so callers must parse them before doing arithmetic.
 */
package com.custom.posa.dao.SolviTec.CashmaticAPI;

import java.util.List;

public class CashmaticTransactionStatusInfo {
    public String id;
    public String operation;
    public String operationPercentage;
    public String queuePosition;
    public String currency;
    public String requested;
    public String inserted;
    public String dispensed;
    public String notDispensed;
    public List<CashmaticDenomination> denominationsInserted;
    public List<CashmaticDenomination> denominationsDispensed;
    public List<CashmaticDenomination> denominationsTransfered;
}
