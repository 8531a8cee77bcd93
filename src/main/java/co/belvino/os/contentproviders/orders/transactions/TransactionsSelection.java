/*
 * Builds filters on the transactions table and runs them through a ContentResolver. Each filter
 * method passes a column name and its values to an inherited add method, such as addEquals,
 * addNotEquals, addLike or addGreaterThan. Each one then returns this, so calls chain and add to
 * the selection state held by the base class. The query overloads read that state through sel()
 * and args() and wrap the resulting Cursor in a TransactionsCursor. All filters must therefore be
 * added before query is called.
 */
package co.belvino.os.contentproviders.orders.transactions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code transactions} table.
 */
@SuppressWarnings({"unused"})
public class TransactionsSelection extends AbstractSelection<TransactionsSelection> {
    // Every query overload sends its request to the URI returned here, so the filters built on
    // this object always go to the transactions content URI.
    @Override
    public Uri uri() {
        return TransactionsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code TransactionsCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection string and its arguments are read from the inherited state at this moment.
        // Filters added after this call do not affect the cursor it returns.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query may return null. In that case null is passed on to the caller
        // instead of a wrapper built around a null cursor.
        if (cursor == null) return null;
        return new TransactionsCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code TransactionsCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionsCursor query(ContentResolver contentResolver, String[] projection) {
        // Delegates with a null sortOrder, so only the three-argument overload talks to the
        // ContentResolver.
        return query(contentResolver, projection, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code TransactionsCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionsCursor query(ContentResolver contentResolver) {
        // Passes null for both projection and sortOrder and goes through the same single query
        // path as the other overloads.
        return query(contentResolver, null, null);
    }


    // Several values may be given in one call, for example action("a", "b"). They reach addEquals
    // together as one array for the action column.
    public TransactionsSelection action(String... value) {
        addEquals("action", value);
        return this;
    }

    public TransactionsSelection actionNot(String... value) {
        addNotEquals("action", value);
        return this;
    }

    // The equality, Not and Like variants of each text column differ only in which inherited add
    // method receives the values. The column name is a string literal, so it is not checked
    // against the table's column constants at compile time.
    public TransactionsSelection actionLike(String... value) {
        addLike("action", value);
        return this;
    }

    // Boolean filters take one value, not varargs, and this one targets the actionVoid column.
    // toObjectArray wraps the value into the array form that addEquals receives.
    public TransactionsSelection actionVoided(Boolean value) {
        addEquals("actionVoid", toObjectArray(value));
        return this;
    }

    public TransactionsSelection adjusted(Boolean value) {
        addEquals("adjusted", toObjectArray(value));
        return this;
    }

    public TransactionsSelection amountsadjusted(Boolean value) {
        addEquals("amountsadjusted", toObjectArray(value));
        return this;
    }

    public TransactionsSelection authonly(Boolean value) {
        addEquals("authonly", toObjectArray(value));
        return this;
    }

    // Matches createdat exactly against one or more Date values. The Not form and the range forms
    // below accept only Date arguments, with no Long overload.
    public TransactionsSelection createdat(java.util.Date... value) {
        addEquals("createdat", value);
        return this;
    }

    // Filters the same column as the Date overload. This lets callers match a raw stored number
    // without building Date objects.
    public TransactionsSelection createdat(Long... value) {
        addEquals("createdat", value);
        return this;
    }

    public TransactionsSelection createdatNot(java.util.Date... value) {
        addNotEquals("createdat", value);
        return this;
    }

    // After and Before use the strict addGreaterThan and addLessThan, while the Eq forms include
    // the boundary. Chaining createdatAfterEq(a) with createdatBefore(b) adds two separate
    // conditions to the same selection.
    public TransactionsSelection createdatAfter(java.util.Date value) {
        addGreaterThan("createdat", value);
        return this;
    }

    public TransactionsSelection createdatAfterEq(java.util.Date value) {
        addGreaterThanOrEquals("createdat", value);
        return this;
    }

    public TransactionsSelection createdatBefore(java.util.Date value) {
        addLessThan("createdat", value);
        return this;
    }

    public TransactionsSelection createdatBeforeEq(java.util.Date value) {
        addLessThanOrEquals("createdat", value);
        return this;
    }

    public TransactionsSelection customerLanguage(String... value) {
        addEquals("customerlanguage", value);
        return this;
    }

    public TransactionsSelection customerLanguageNot(String... value) {
        addNotEquals("customerlanguage", value);
        return this;
    }

    public TransactionsSelection customerLanguageLike(String... value) {
        addLike("customerlanguage", value);
        return this;
    }

    public TransactionsSelection customerpresencestatus(String... value) {
        addEquals("customerpresencestatus", value);
        return this;
    }

    public TransactionsSelection customerpresencestatusNot(String... value) {
        addNotEquals("customerpresencestatus", value);
        return this;
    }

    public TransactionsSelection customerpresencestatusLike(String... value) {
        addLike("customerpresencestatus", value);
        return this;
    }

    public TransactionsSelection customeruserid(Long... value) {
        addEquals("customeruserid", value);
        return this;
    }

    public TransactionsSelection customeruseridNot(Long... value) {
        addNotEquals("customeruserid", value);
        return this;
    }

    // Range filters on customeruserid take a primitive long, so null cannot be passed here. The
    // equality and Not forms, by contrast, take boxed Long varargs.
    public TransactionsSelection customeruseridGt(long value) {
        addGreaterThan("customeruserid", value);
        return this;
    }

    public TransactionsSelection customeruseridGtEq(long value) {
        addGreaterThanOrEquals("customeruserid", value);
        return this;
    }

    public TransactionsSelection customeruseridLt(long value) {
        addLessThan("customeruserid", value);
        return this;
    }

    public TransactionsSelection customeruseridLtEq(long value) {
        addLessThanOrEquals("customeruserid", value);
        return this;
    }

    public TransactionsSelection debit(Boolean value) {
        addEquals("debit", toObjectArray(value));
        return this;
    }

    public TransactionsSelection emvdata(String... value) {
        addEquals("emvdata", value);
        return this;
    }

    public TransactionsSelection emvdataNot(String... value) {
        addNotEquals("emvdata", value);
        return this;
    }

    public TransactionsSelection emvdataLike(String... value) {
        addLike("emvdata", value);
        return this;
    }

    public TransactionsSelection entrymode(String... value) {
        addEquals("entrymode", value);
        return this;
    }

    public TransactionsSelection entrymodeNot(String... value) {
        addNotEquals("entrymode", value);
        return this;
    }

    public TransactionsSelection entrymodeLike(String... value) {
        addLike("entrymode", value);
        return this;
    }

    public TransactionsSelection fundingsourceaccounttype(String... value) {
        addEquals("fundingsourceaccounttype", value);
        return this;
    }

    public TransactionsSelection fundingsourceaccounttypeNot(String... value) {
        addNotEquals("fundingsourceaccounttype", value);
        return this;
    }

    public TransactionsSelection fundingsourceaccounttypeLike(String... value) {
        addLike("fundingsourceaccounttype", value);
        return this;
    }

    public TransactionsSelection fundingsourcetype(String... value) {
        addEquals("fundingsourcetype", value);
        return this;
    }

    public TransactionsSelection fundingsourcetypeNot(String... value) {
        addNotEquals("fundingsourcetype", value);
        return this;
    }

    public TransactionsSelection fundingsourcetypeLike(String... value) {
        addLike("fundingsourcetype", value);
        return this;
    }

    // A long[] is not an array of objects, so it cannot be passed as a list of separate values.
    // toObjectArray converts it first, so id(3, 7) yields two entries rather than one array entry.
    // The column is the BaseColumns-style _id.
    public TransactionsSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public TransactionsSelection notes(String... value) {
        addEquals("notes", value);
        return this;
    }

    public TransactionsSelection notesNot(String... value) {
        addNotEquals("notes", value);
        return this;
    }

    public TransactionsSelection notesLike(String... value) {
        addLike("notes", value);
        return this;
    }

    public TransactionsSelection orderid(String... value) {
        addEquals("orderid", value);
        return this;
    }

    public TransactionsSelection orderidNot(String... value) {
        addNotEquals("orderid", value);
        return this;
    }

    public TransactionsSelection orderidLike(String... value) {
        addLike("orderid", value);
        return this;
    }

    public TransactionsSelection parentid(String... value) {
        addEquals("parentid", value);
        return this;
    }

    public TransactionsSelection parentidNot(String... value) {
        addNotEquals("parentid", value);
        return this;
    }

    public TransactionsSelection parentidLike(String... value) {
        addLike("parentid", value);
        return this;
    }

    public TransactionsSelection partiallycaptured(Boolean value) {
        addEquals("partiallyapproved", toObjectArray(value));
        return this;
    }

    public TransactionsSelection receiptemailaddress(String... value) {
        addEquals("receiptemailaddress", value);
        return this;
    }

    public TransactionsSelection receiptemailaddressNot(String... value) {
        addNotEquals("receiptemailaddress", value);
        return this;
    }

    public TransactionsSelection receiptemailaddressLike(String... value) {
        addLike("receiptemailaddress", value);
        return this;
    }

    public TransactionsSelection settled(Boolean value) {
        addEquals("settled", toObjectArray(value));
        return this;
    }

    // Each byte[] argument is one element of the varargs, so signature(a, b) compares against two
    // whole arrays. This binary column has no Like form.
    public TransactionsSelection signature(byte[]... value) {
        addEquals("signature", value);
        return this;
    }

    public TransactionsSelection signatureNot(byte[]... value) {
        addNotEquals("signature", value);
        return this;
    }

    public TransactionsSelection signaturecaptured(Boolean value) {
        addEquals("signaturecaptured", toObjectArray(value));
        return this;
    }

    public TransactionsSelection signaturerequired(Boolean value) {
        addEquals("signaturerequired", toObjectArray(value));
        return this;
    }

    public TransactionsSelection status(String... value) {
        addEquals("status", value);
        return this;
    }

    public TransactionsSelection statusNot(String... value) {
        addNotEquals("status", value);
        return this;
    }

    public TransactionsSelection statusLike(String... value) {
        addLike("status", value);
        return this;
    }

    public TransactionsSelection staytype(String... value) {
        addEquals("staytype", value);
        return this;
    }

    public TransactionsSelection staytypeNot(String... value) {
        addNotEquals("staytype", value);
        return this;
    }

    public TransactionsSelection staytypeLike(String... value) {
        addLike("staytype", value);
        return this;
    }

    public TransactionsSelection transactionid(String... value) {
        addEquals("transactionid", value);
        return this;
    }

    public TransactionsSelection transactionidNot(String... value) {
        addNotEquals("transactionid", value);
        return this;
    }

    public TransactionsSelection transactionidLike(String... value) {
        addLike("transactionid", value);
        return this;
    }

    public TransactionsSelection transactionnumber(String... value) {
        addEquals("transactionnumber", value);
        return this;
    }

    public TransactionsSelection transactionnumberNot(String... value) {
        addNotEquals("transactionnumber", value);
        return this;
    }

    public TransactionsSelection transactionnumberLike(String... value) {
        addLike("transactionnumber", value);
        return this;
    }

    // updatedat mirrors createdat: equality has both Date and Long overloads, while Not and the
    // range filters take Date only.
    public TransactionsSelection updatedat(java.util.Date... value) {
        addEquals("updatedat", value);
        return this;
    }

    public TransactionsSelection updatedat(Long... value) {
        addEquals("updatedat", value);
        return this;
    }

    public TransactionsSelection updatedatNot(java.util.Date... value) {
        addNotEquals("updatedat", value);
        return this;
    }

    public TransactionsSelection updatedatAfter(java.util.Date value) {
        addGreaterThan("updatedat", value);
        return this;
    }

    public TransactionsSelection updatedatAfterEq(java.util.Date value) {
        addGreaterThanOrEquals("updatedat", value);
        return this;
    }

    public TransactionsSelection updatedatBefore(java.util.Date value) {
        addLessThan("updatedat", value);
        return this;
    }

    public TransactionsSelection updatedatBeforeEq(java.util.Date value) {
        addLessThanOrEquals("updatedat", value);
        return this;
    }

    // Like every Boolean filter in this class, voided accepts exactly one value. A single call
    // therefore cannot ask for several voided states.
    public TransactionsSelection voided(Boolean value) {
        addEquals("voided", toObjectArray(value));
        return this;
    }
}
