package com.custom.posa.dao.SolviTec.CashmaticAPI;

public class CashmaticDenomination {
    /*{
            "type" : "COIN",
            "value" : "0.20",
            "currency" : "CHF",
            "quantity" : "2"
    }*/
}
