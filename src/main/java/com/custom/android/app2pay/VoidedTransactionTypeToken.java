/*
 * Gson TypeToken for Transaction, used when serializing voided transactions.
 */
package com.custom.android.app2pay;

import co.belvino.api.model.Transaction;

import com.google.gson.reflect.TypeToken;

public final class VoidedTransactionTypeToken extends TypeToken<Transaction> {}
