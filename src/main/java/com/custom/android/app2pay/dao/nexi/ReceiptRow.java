package com.custom.android.app2pay.dao.nexi;

/**
 * One row of a {@link Receipt}. Nothing in the code reads or writes a row's content, so it has
 * no fields yet.
 */
public class ReceiptRow {
}
