package com.custom.posa.dao.SolviTec.CashmaticAPI;

// Example 1:
//    {"code":"INFO","message":"Levels.","data":[{"value":"50","currency":"CHF","type":"BILL","floatLevel":"0","level":"143","maxLevel":"700","routing":"CASHBOX"},{"value":"1.0","currency":"CHF","type":"COIN","floatLevel":"0","level":"2","maxLevel":"470","routing":"CASHBOX"},{"value":"0.3","currency":"CHF","type":"COIN","floatLevel":"0","level":"41","maxLevel":"300","routing":"CASHBOX"}]}
// Example 2:
//   {"code":"INFO","message":"Levels."}
//
//   For Example 1:
//     "type":"BILL" - the type of coin or bill CASHMATIC_DENOM_TYPE_BILL
//     maxLevel: the maximum banknote level storable in the C-Box s
//     "type":"COIN"- the type of coin or bill  CASHMATIC_DENOM_TYPE_COIN
//     "level":"2"s - The amount of coins/banknotes in the C-Box for the denomination
//     "routing":"CASHBOX" - repertories only for bill - not used --> The routing of the inserted note (rejected, cashbox or recycler). Default value is CASHBOX
//     "value":"1.0" - the value of the bill
//     "floatLevel":"0" - repertories only for coins storage

public class CashmaticDataValueItem {
    public String level;
    public String routing;
    public String type;
    public String currency;
    public String value;
    public String floatLevel;
    public String maxLevel;
}
