/*
 * Gathers column values for processorresponses rows through chained setters, then writes them to
 * the table's content URI with update. Every setter changes the inherited values object and
 * returns this, so a whole row can be described in one expression.
 */
package co.belvino.os.contentproviders.orders.processorresponses;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code processorresponses} table.
 */
public class ProcessorresponsesContentValues extends AbstractContentValues {
    /**
     * Every write from this object goes to the processorresponses URI, including the one made in
     * update below.
     */
    @Override
    public Uri uri() {
        return ProcessorresponsesColumns.CONTENT_URI;
    }


    /**
     * Cannot be {@code null}.
     */
    public ProcessorresponsesContentValues putTransactionid(String value) {
        // transactionid is the one column this class refuses null for. The check runs before the
        // values are touched, so a failed call leaves them unchanged.
        if (value == null) {
            throw new IllegalArgumentException("value for transactionid must not be null");
        }
        mContentValues.put(ProcessorresponsesColumns.TRANSACTIONID, value);
        return this;
    }


    public ProcessorresponsesContentValues putApprovalcode(String value) {
        mContentValues.put(ProcessorresponsesColumns.APPROVALCODE, value);
        return this;
    }

    public ProcessorresponsesContentValues putApprovalcodeNull() {
        mContentValues.putNull(ProcessorresponsesColumns.APPROVALCODE);
        return this;
    }


    /**
     * This takes a boxed Long, so passing null stores NULL, just as putApprovedamountNull does.
     */
    public ProcessorresponsesContentValues putApprovedamount(Long value) {
        mContentValues.put(ProcessorresponsesColumns.APPROVEDAMOUNT, value);
        return this;
    }

    /**
     * Writes an explicit SQL NULL. Leaving approvedamount out of the values instead means an
     * update leaves that column as it was.
     */
    public ProcessorresponsesContentValues putApprovedamountNull() {
        mContentValues.putNull(ProcessorresponsesColumns.APPROVEDAMOUNT);
        return this;
    }


    public ProcessorresponsesContentValues putCvresult(String value) {
        mContentValues.put(ProcessorresponsesColumns.CVRESULT, value);
        return this;
    }

    public ProcessorresponsesContentValues putCvresultNull() {
        mContentValues.putNull(ProcessorresponsesColumns.CVRESULT);
        return this;
    }


    public ProcessorresponsesContentValues putEmvauthorizationcode(String value) {
        mContentValues.put(ProcessorresponsesColumns.EMVAUTHORIZATIONCODE, value);
        return this;
    }

    public ProcessorresponsesContentValues putEmvauthorizationcodeNull() {
        mContentValues.putNull(ProcessorresponsesColumns.EMVAUTHORIZATIONCODE);
        return this;
    }


    /**
     * The full response code goes in its own column, separate from emvauthorizationcode above.
     */
    public ProcessorresponsesContentValues putEmvauthorizationresponsecode(
            String value) {
        mContentValues.put(ProcessorresponsesColumns.EMVAUTHORIZATIONRESPONSECODE, value);
        return this;
    }

    public ProcessorresponsesContentValues putEmvauthorizationresponsecodeNull() {
        mContentValues.putNull(ProcessorresponsesColumns.EMVAUTHORIZATIONRESPONSECODE);
        return this;
    }


    /**
     * emvtags is stored as a single string; nothing here parses or splits it.
     */
    public ProcessorresponsesContentValues putEmvtags(String value) {
        mContentValues.put(ProcessorresponsesColumns.EMVTAGS, value);
        return this;
    }

    public ProcessorresponsesContentValues putEmvtagsNull() {
        mContentValues.putNull(ProcessorresponsesColumns.EMVTAGS);
        return this;
    }


    /**
     * This setter has no Null-suffixed partner. Passing null here still stores NULL in
     * providerverification.
     */
    public ProcessorresponsesContentValues putProviderVerification(String value) {
        mContentValues.put(ProcessorresponsesColumns.PROVIDERVERIFICATION, value);
        return this;
    }


    /**
     * Like approvedamount, this takes a boxed Long, and a null value stores NULL.
     */
    public ProcessorresponsesContentValues putRemainingbalance(Long value) {
        mContentValues.put(ProcessorresponsesColumns.REMAININGBALANCE, value);
        return this;
    }

    public ProcessorresponsesContentValues putRemainingbalanceNull() {
        mContentValues.putNull(ProcessorresponsesColumns.REMAININGBALANCE);
        return this;
    }


    /**
     * Writes to the retrievalreferencenum column. Like putProviderVerification it has no
     * Null-suffixed partner, so a null is passed through as NULL.
     */
    public ProcessorresponsesContentValues putRetrievalRefNum(String value) {
        mContentValues.put(ProcessorresponsesColumns.RETRIEVALREFNUM, value);
        return this;
    }


    public ProcessorresponsesContentValues putStatus(String value) {
        mContentValues.put(ProcessorresponsesColumns.STATUS, value);
        return this;
    }

    public ProcessorresponsesContentValues putStatusNull() {
        mContentValues.putNull(ProcessorresponsesColumns.STATUS);
        return this;
    }


    /**
     * statuscode is written as text, not as a number, which matches the String getter in
     * ProcessorresponsesCursor.
     */
    public ProcessorresponsesContentValues putStatuscode(String value) {
        mContentValues.put(ProcessorresponsesColumns.STATUSCODE, value);
        return this;
    }

    public ProcessorresponsesContentValues putStatuscodeNull() {
        mContentValues.putNull(ProcessorresponsesColumns.STATUSCODE);
        return this;
    }


    public ProcessorresponsesContentValues putStatusmessage(String value) {
        mContentValues.put(ProcessorresponsesColumns.STATUSMESSAGE, value);
        return this;
    }

    public ProcessorresponsesContentValues putStatusmessageNull() {
        mContentValues.putNull(ProcessorresponsesColumns.STATUSMESSAGE);
        return this;
    }

    /**
     * A null where passes null for both the selection and its arguments, so the provider gets no
     * filter. Otherwise the selection's SQL text and its arguments are sent together. The return
     * value is the number of rows the resolver reports as changed.
     */
    public int update(ContentResolver contentResolver, ProcessorresponsesSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where != null ? where.args() : null);
    }
}
