package com.custom.posa.dao.SisalPay;

import java.util.ArrayList;

public class SisalTransactionListResponse extends SisalBaseResponse {

    /**
     * Both lists start empty, not null, but are public and replaceable.
     */
    public ArrayList<SisalPendingTransaction> PendingTransactionList = new ArrayList<>();            //elenco delle tutte le transazioni in attesa di accettazione o rifiuto
    public ArrayList<SisalTransaction> TransactionList = new ArrayList<>();
}
