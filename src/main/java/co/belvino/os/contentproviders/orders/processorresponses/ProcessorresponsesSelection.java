/*
 * Builds WHERE clauses for the processorresponses table from chained filter methods and runs them
 * as queries through a ContentResolver. Each filter passes a column name and its values to the
 * inherited addEquals, addNotEquals, addLike or comparison helpers, then returns this so filters
 * can be chained. query reads the built sel() and args(), as
 * ProcessorresponsesContentValues.update does when given this selection. The three query overloads
 * all end in the three-argument form, which wraps the result in a ProcessorresponsesCursor whose
 * typed getters read these columns.
 */
package co.belvino.os.contentproviders.orders.processorresponses;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code processorresponses} table.
 */
public class ProcessorresponsesSelection extends AbstractSelection<ProcessorresponsesSelection> {
    /**
     * query sends every request through this URI, so all filters built here apply to the
     * processorresponses table.
     */
    @Override
    public Uri uri() {
        return ProcessorresponsesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of individual columns to retrieve, can be null for "everything".
     * @param sortOrder How to order the rows, generally SQL based.
     * @return A {@code ProcessorresponsesCursor} object, which is positioned before the first
     *         entry, or null.
     */
    public ProcessorresponsesCursor query(ContentResolver contentResolver, String[] projection,
                                          String sortOrder) {
        // sel() and args() are read at the moment of the call, so every filter added before query
        // takes effect and any added afterwards does not.
        Cursor cursor =
                contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The resolver may return null. The null is passed on unwrapped, so callers must check for
        // it before reading rows.
        if (cursor == null) {
            return null;
        }
        return new ProcessorresponsesCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of individual columns to retrieve, can be null for "everything".
     * @return A {@code ProcessorresponsesCursor} object, which is positioned before the first
     *         entry, or null.
     */
    public ProcessorresponsesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the row order to the provider.
        return query(contentResolver, projection, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ProcessorresponsesCursor} object, which is positioned before the first
     *         entry, or null.
     */
    public ProcessorresponsesCursor query(ContentResolver contentResolver) {
        // Passing null for both values gives the same result as the two-argument form called with
        // no projection.
        return query(contentResolver, null, null);
    }


    /**
     * Primitive longs must go through toObjectArray before addEquals can take them; the String and
     * Long filters below skip this because their arguments are already objects. _ID here is the
     * bare _id, not the qualified form used in FULL_PROJECTION.
     */
    public ProcessorresponsesSelection id(long... value) {
        addEquals(ProcessorresponsesColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Varargs let one call carry several transaction ids. A call with no arguments passes an empty
     * array to addEquals.
     */
    public ProcessorresponsesSelection transactionid(String... value) {
        addEquals(ProcessorresponsesColumns.TRANSACTIONID, value);
        return this;
    }

    public ProcessorresponsesSelection transactionidNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.TRANSACTIONID, value);
        return this;
    }

    public ProcessorresponsesSelection transactionidLike(String... value) {
        addLike(ProcessorresponsesColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Each text column gets three filters: equality, inequality and LIKE, all taking String
     * varargs that are handed on unchanged.
     */
    public ProcessorresponsesSelection approvalcode(String... value) {
        addEquals(ProcessorresponsesColumns.APPROVALCODE, value);
        return this;
    }

    public ProcessorresponsesSelection approvalcodeNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.APPROVALCODE, value);
        return this;
    }

    public ProcessorresponsesSelection approvalcodeLike(String... value) {
        addLike(ProcessorresponsesColumns.APPROVALCODE, value);
        return this;
    }

    /**
     * Equality takes boxed Long values, while the four comparison filters below each take one
     * primitive long, so they accept neither null nor a list.
     */
    public ProcessorresponsesSelection approvedamount(Long... value) {
        addEquals(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    public ProcessorresponsesSelection approvedamountNot(Long... value) {
        addNotEquals(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    /**
     * The single primitive long is passed to addGreaterThan; the GtEq, Lt and LtEq variants differ
     * only in the base helper they call.
     */
    public ProcessorresponsesSelection approvedamountGt(long value) {
        addGreaterThan(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    public ProcessorresponsesSelection approvedamountGtEq(long value) {
        addGreaterThanOrEquals(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    public ProcessorresponsesSelection approvedamountLt(long value) {
        addLessThan(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    public ProcessorresponsesSelection approvedamountLtEq(long value) {
        addLessThanOrEquals(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    public ProcessorresponsesSelection cvresult(String... value) {
        addEquals(ProcessorresponsesColumns.CVRESULT, value);
        return this;
    }

    public ProcessorresponsesSelection cvresultNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.CVRESULT, value);
        return this;
    }

    public ProcessorresponsesSelection cvresultLike(String... value) {
        addLike(ProcessorresponsesColumns.CVRESULT, value);
        return this;
    }

    /**
     * Equality on the authorization code column; the response code below is a separate column with
     * its own three filters.
     */
    public ProcessorresponsesSelection emvauthorizationcode(String... value) {
        addEquals(ProcessorresponsesColumns.EMVAUTHORIZATIONCODE, value);
        return this;
    }

    public ProcessorresponsesSelection emvauthorizationcodeNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.EMVAUTHORIZATIONCODE, value);
        return this;
    }

    public ProcessorresponsesSelection emvauthorizationcodeLike(String... value) {
        addLike(ProcessorresponsesColumns.EMVAUTHORIZATIONCODE, value);
        return this;
    }

    public ProcessorresponsesSelection emvauthorizationresponsecode(String... value) {
        addEquals(ProcessorresponsesColumns.EMVAUTHORIZATIONRESPONSECODE, value);
        return this;
    }

    public ProcessorresponsesSelection emvauthorizationresponsecodeNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.EMVAUTHORIZATIONRESPONSECODE, value);
        return this;
    }

    public ProcessorresponsesSelection emvauthorizationresponsecodeLike(String... value) {
        addLike(ProcessorresponsesColumns.EMVAUTHORIZATIONRESPONSECODE, value);
        return this;
    }

    /**
     * emtags applies equality to the EMVTAGS column (emvtags); emvtagsNot and emvtagsLike below
     * use the same column.
     */
    public ProcessorresponsesSelection emtags(String... value) {
        addEquals(ProcessorresponsesColumns.EMVTAGS, value);
        return this;
    }

    public ProcessorresponsesSelection emvtagsNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.EMVTAGS, value);
        return this;
    }

    public ProcessorresponsesSelection emvtagsLike(String... value) {
        addLike(ProcessorresponsesColumns.EMVTAGS, value);
        return this;
    }

    public ProcessorresponsesSelection providerVerification(String... value) {
        addEquals(ProcessorresponsesColumns.PROVIDERVERIFICATION, value);
        return this;
    }

    public ProcessorresponsesSelection providerVerificationNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.PROVIDERVERIFICATION, value);
        return this;
    }

    public ProcessorresponsesSelection providerVerificationGt(String... value) {
        addLike(ProcessorresponsesColumns.PROVIDERVERIFICATION, value);
        return this;
    }

    /**
     * As with approvedamount, equality and inequality take boxed Longs, and the four comparison
     * filters that follow take a single primitive long.
     */
    public ProcessorresponsesSelection remainingbalance(Long... value) {
        addEquals(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    public ProcessorresponsesSelection remainingbalanceNot(Long... value) {
        addNotEquals(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    /**
     * remainingBalance is matched through the constant, so its mixed-case name is spelled
     * correctly without callers repeating it.
     */
    public ProcessorresponsesSelection remainingbalanceGt(long value) {
        addGreaterThan(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    public ProcessorresponsesSelection remainingbalanceGtEq(long value) {
        addGreaterThanOrEquals(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    public ProcessorresponsesSelection remainingbalanceLt(long value) {
        addLessThan(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    public ProcessorresponsesSelection remainingbalanceLtEq(long value) {
        addLessThanOrEquals(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    /**
     * Filters on the column named retrievalreferencenum, which is the value of RETRIEVALREFNUM.
     */
    public ProcessorresponsesSelection retrievalRefNum(String... value) {
        addEquals(ProcessorresponsesColumns.RETRIEVALREFNUM, value);
        return this;
    }

    public ProcessorresponsesSelection retrievalRefNumNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.RETRIEVALREFNUM, value);
        return this;
    }

    public ProcessorresponsesSelection retrievalRefNumLike(String... value) {
        addLike(ProcessorresponsesColumns.RETRIEVALREFNUM, value);
        return this;
    }

    /**
     * status, statuscode and statusmessage are three separate columns, and each gets its own
     * equality, inequality and LIKE filter.
     */
    public ProcessorresponsesSelection status(String... value) {
        addEquals(ProcessorresponsesColumns.STATUS, value);
        return this;
    }

    public ProcessorresponsesSelection statusNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.STATUS, value);
        return this;
    }

    public ProcessorresponsesSelection statusLike(String... value) {
        addLike(ProcessorresponsesColumns.STATUS, value);
        return this;
    }

    /**
     * statuscode is compared as text, so codes must be passed as Strings in the same form they
     * were stored.
     */
    public ProcessorresponsesSelection statuscode(String... value) {
        addEquals(ProcessorresponsesColumns.STATUSCODE, value);
        return this;
    }

    public ProcessorresponsesSelection statuscodeNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.STATUSCODE, value);
        return this;
    }

    public ProcessorresponsesSelection statuscodeLike(String... value) {
        addLike(ProcessorresponsesColumns.STATUSCODE, value);
        return this;
    }

    public ProcessorresponsesSelection statusmessage(String... value) {
        addEquals(ProcessorresponsesColumns.STATUSMESSAGE, value);
        return this;
    }

    public ProcessorresponsesSelection statusmessageNot(String... value) {
        addNotEquals(ProcessorresponsesColumns.STATUSMESSAGE, value);
        return this;
    }

    /**
     * The caller's strings reach addLike unchanged, so any pattern they contain is whatever the
     * caller wrote.
     */
    public ProcessorresponsesSelection statusmessageLike(String... value) {
        addLike(ProcessorresponsesColumns.STATUSMESSAGE, value);
        return this;
    }
}
