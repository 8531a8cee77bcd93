package co.belvino.os.contentproviders.orders.processorresponses;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code processorresponses} table.
 */
public class ProcessorresponsesCursor extends AbstractCursor {

    public ProcessorresponsesCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * Get the {@code transactionid} value.
     */
    public String getTransactionid() {
        // Columns are found by name through a cached index. A projection that omits transactionid
        // makes this throw instead of returning null.
        return getString(
                getCachedColumnIndexOrThrow(ProcessorresponsesColumns.TRANSACTIONID));
    }

    /**
     * Get the {@code approvalcode} value.
     * Can be {@code null}.
     */
    public String getApprovalcode() {
        return getString(getCachedColumnIndexOrThrow(ProcessorresponsesColumns.APPROVALCODE));
    }

    /**
     * Get the {@code approvedamount} value.
     * Can be {@code null}.
     */
    public Long getApprovedamount() {
        // Unlike the String getters, this goes through getLongOrNull by column name. The boxed
        // Long leaves room for the null that the doc above allows, which a primitive long could
        // not hold.
        return getLongOrNull(ProcessorresponsesColumns.APPROVEDAMOUNT);
    }

    /**
     * Get the {@code cvresult} value.
     * Can be {@code null}.
     */
    public String getCvresult() {
        return getString(getCachedColumnIndexOrThrow(ProcessorresponsesColumns.CVRESULT));
    }

    /**
     * Get the {@code emvauthorizationcode} value.
     * Can be {@code null}.
     */
    public String getEmvauthorizationcode() {
        return getString(
                getCachedColumnIndexOrThrow(ProcessorresponsesColumns.EMVAUTHORIZATIONCODE));
    }

    /**
     * Get the {@code emvauthorizationresponsecode} value.
     * Can be {@code null}.
     */
    public String getEmvauthorizationresponsecode() {
        // The long constant is the only key for this column, so it must match the stored name
        // exactly.
        return getString(getCachedColumnIndexOrThrow(
                ProcessorresponsesColumns.EMVAUTHORIZATIONRESPONSECODE));
    }

    /**
     * Get the {@code emvtags} value.
     * Can be {@code null}.
     */
    public String getEmvtags() {
        return getString(getCachedColumnIndexOrThrow(ProcessorresponsesColumns.EMVTAGS));
    }

    /**
     * Get the {@code providerverification} value.
     * Can be {@code null}.
     */
    public String getProviderVerification() {
        return getString(
                getCachedColumnIndexOrThrow(ProcessorresponsesColumns.PROVIDERVERIFICATION));
    }

    /**
     * Get the {@code remainingBalance} value.
     * Can be {@code null}.
     */
    public Long getRemainingbalance() {
        // Works the same way as getApprovedamount. The key is the mixed-case remainingBalance
        // constant.
        return getLongOrNull(ProcessorresponsesColumns.REMAININGBALANCE);
    }

    /**
     * Get the {@code retrievalreferencenum} value.
     * Can be {@code null}.
     */
    public String getRetrievalRefNum() {
        // Reads the retrievalreferencenum column, even though the method name is shorter.
        return getString(
                getCachedColumnIndexOrThrow(ProcessorresponsesColumns.RETRIEVALREFNUM));
    }

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    public String getStatus() {
        return getString(getCachedColumnIndexOrThrow(ProcessorresponsesColumns.STATUS));
    }

    /**
     * Get the {@code statuscode} value.
     * Can be {@code null}.
     */
    public String getStatuscode() {
        return getString(getCachedColumnIndexOrThrow(ProcessorresponsesColumns.STATUSCODE));
    }

    /**
     * Get the {@code statusmessage} value.
     * Can be {@code null}.
     */
    public String getStatusmessage() {
        return getString(getCachedColumnIndexOrThrow(ProcessorresponsesColumns.STATUSMESSAGE));
    }
}
