/*
 * Defines the column names, content URIs and default sort order for the transactions table of the
 * orders provider, along with extra path URIs for named lookups and a check for whether a
 * projection names any table column. FULL_PROJECTION lists every column qualified with the table
 * name, and hasColumns compares projection entries with a private set of bare names built in the
 * static block at class load. The extra path names are not columns and appear in neither the
 * projection nor the set.
 */
package co.belvino.os.contentproviders.orders.transactions;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class TransactionsColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "transactions";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String CUSTOMERUSERID = "customeruserid";

    public static final String PARENTID = "parentid";

    public static final String TRANSACTIONID = "transactionid";

    public static final String ORDERID = "orderid";

    public static final String TRANSACTIONNUMBER = "transactionnumber";

    public static final String RECEIPTEMAILADDRESS = "receiptemailaddress";

    public static final String STATUS = "status";

    public static final String AUTH_ONLY = "authonly";
    public static final String ACTION = "action";

    public static final String SIGNATURECAPTURED = "signaturecaptured";

    public static final String SIGNATURE_REQUIRED = "signaturerequired";

    public static final String AMOUNTSADJUSTED = "amountsadjusted";

    public static final String VOIDED = "voided";

    /**
     * The stored name is mixed case, actionVoid, and hasColumns compares case-sensitively, so a
     * projection entry of actionvoid finds no match.
     */
    public static final String ACTION_VOIDED = "actionVoid";

    public static final String DEBIT = "debit";

    public static final String SETTLED = "settled";

    public static final String PARTIALLY_APPROVED = "partiallyapproved";

    public static final String STAYTYPE = "staytype";

    public static final String SIGNATURE = "signature";

    public static final String FUNDINGSOURCETYPE = "fundingsourcetype";

    public static final String ENTRYMODE = "entrymode";

    public static final String NOTES = "notes";

    public static final String CUSTOMERPRESENCESTATUS = "customerpresencestatus";

    public static final String EMVDATA = "emvdata";

    public static final String ADJUSTED = "adjusted";

    public static final String CUSTOMER_LANGUAGE = "customerlanguage";

    public static final String FUNDINGSOURCEACCOUNTTYPE = "fundingsourceaccounttype";

    /**
     * Gives transactions._id, qualified the same way as the FULL_PROJECTION entries.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;


    // custom
    public static final String TRXN_WITH_TRANSACTION_ID_PARENT_ID = "trxn_with_transaction_id_reference_id";
    // custom
    public static final String TRXN_WITH_REFERENCE_ID = "trxn_with_reference_id";

    // custom
    public static final String TRXN_WITH_AMOUNT_AND_CARD = "trxn_with_amnt_and_card_and_mid";

    /**
     * This name and the one below are the same string as TRXN_WITH_AMOUNT_AND_CARD,
     * trxn_with_amnt_and_card_and_mid, so all three refer to one path.
     */
    public static final String TRXN_WITH_AMOUNT_AND_CARD_AND_BUSINESS_ID = TRXN_WITH_AMOUNT_AND_CARD;

    public static final String TRXN_WITH_AMOUNT_AND_CARD_AND_MID = TRXN_WITH_AMOUNT_AND_CARD;

    public static final Uri CONTENT_URI_TRXN_WITH_AMOUNT_AND_CARD_AND_BUSINESS_ID = Uri.parse(CONTENT_URI_BASE + "/" + TRXN_WITH_AMOUNT_AND_CARD_AND_BUSINESS_ID);
    public static final Uri CONTENT_URI_TRXN_WITH_AMOUNT_AND_CARD_AND_MID = Uri.parse(CONTENT_URI_BASE + "/" + TRXN_WITH_AMOUNT_AND_CARD_AND_MID);
    public static final Uri CONTENT_URI_TRXN_WITH_AMOUNT_AND_CARD = Uri.parse(CONTENT_URI_BASE + "/" + TRXN_WITH_AMOUNT_AND_CARD);
    public static final Uri CONTENT_URI_TRXN_WITH_REFERENCE_ID = Uri.parse(CONTENT_URI_BASE + "/" + TRXN_WITH_REFERENCE_ID);
    /**
     * Built from TRXN_WITH_TRANSACTION_ID_PARENT_ID, whose value is
     * trxn_with_transaction_id_reference_id.
     */
    public static final Uri CONTENT_URI_TRXN_ID_REFERENCE_ID = Uri.parse(CONTENT_URI_BASE + "/" + TRXN_WITH_TRANSACTION_ID_PARENT_ID);

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + TransactionsColumns._ID + " AS _id",
            TABLE_NAME + "." + CREATEDAT,
            TABLE_NAME + "." + UPDATEDAT,
            TABLE_NAME + "." + CUSTOMERUSERID,
            TABLE_NAME + "." + PARENTID,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + ORDERID,
            TABLE_NAME + "." + TRANSACTIONNUMBER,
            TABLE_NAME + "." + RECEIPTEMAILADDRESS,
            TABLE_NAME + "." + STATUS,
            TABLE_NAME + "." + ACTION,
            TABLE_NAME + "." + SIGNATURECAPTURED,
            TABLE_NAME + "." + SIGNATURE_REQUIRED,
            TABLE_NAME + "." + AMOUNTSADJUSTED,
            TABLE_NAME + "." + VOIDED,
            TABLE_NAME + "." + ACTION_VOIDED,
            TABLE_NAME + "." + SETTLED,
            TABLE_NAME + "." + STAYTYPE,
            TABLE_NAME + "." + SIGNATURE,
            TABLE_NAME + "." + FUNDINGSOURCETYPE,
            TABLE_NAME + "." + ENTRYMODE,
            TABLE_NAME + "." + CUSTOMERPRESENCESTATUS,
            TABLE_NAME + "." + NOTES,
            TABLE_NAME + "." + EMVDATA,
            TABLE_NAME + "." + DEBIT,
            TABLE_NAME + "." + AUTH_ONLY,
            TABLE_NAME + "." + ADJUSTED,
            TABLE_NAME + "." + PARTIALLY_APPROVED,
            TABLE_NAME + "." + CUSTOMER_LANGUAGE,
            TABLE_NAME + "." + FUNDINGSOURCEACCOUNTTYPE
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection counts as a match, while an empty array falls through the loop and
        // returns false.
        if (projection == null) return true;
        for (String c: projection) {
            // Matching is exact and case-sensitive, and the first match ends the loop. Example:
            // transactions.status fails this bare lookup, but it starts with transactions. and its
            // remainder, status, is in the set, so the method returns true.
            if (ALL_COLUMNS.contains(c)) return true;
            // Only the table prefix is stripped, so an aliased entry such as transactions._id AS
            // _id leaves "_id AS _id" and does not match, and an upper-case prefix such as
            // TRANSACTIONS. is not recognised. The null check keeps startsWith from being called
            // on a null entry.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // Each name listed in FULL_PROJECTION also appears in one of these calls or in the two
        // adds below, so a new column needs a line here as well as in the projection for
        // hasColumns to see it.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, CREATEDAT, UPDATEDAT, CUSTOMERUSERID);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, PARENTID, TRANSACTIONID, ORDERID, TRANSACTIONNUMBER);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, RECEIPTEMAILADDRESS, STATUS, ACTION, SIGNATURECAPTURED);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, SIGNATURE_REQUIRED, AMOUNTSADJUSTED, VOIDED, ACTION_VOIDED);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, SETTLED, STAYTYPE, SIGNATURE, FUNDINGSOURCETYPE);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, ENTRYMODE, CUSTOMERPRESENCESTATUS, NOTES, EMVDATA);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, DEBIT, AUTH_ONLY, ADJUSTED, PARTIALLY_APPROVED);
        ALL_COLUMNS.add(CUSTOMER_LANGUAGE);
        ALL_COLUMNS.add(FUNDINGSOURCEACCOUNTTYPE);
    }
}
