/*
 * Gson TypeToken carrying the Transaction type for serializing payment transactions.
 */
package com.custom.android.app2pay;

import co.belvino.api.model.Transaction;

import com.google.gson.reflect.TypeToken;

public final class TransactionTypeToken extends TypeToken<Transaction> {}
