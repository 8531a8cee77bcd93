/*
 * Models a transaction outcome: flat string and number fields for acquirer, card, terminal and
 * timing data, plus a Receipt made of Row entries. Row answers role and character questions by
 * exact, case-sensitive matching of its attribute strings against the nested RoleType and CharType
 * enums. Receipt.isDoubleReceipt combines those tags across rows. CPayServiceRes uses the same
 * enums, so both receipt models share one set of tag strings. All fields start at Java defaults
 * (null, zero or false) until a setter fills them.
 */
package com.custom.android.app2pay.dao.customPay;

import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;

import java.util.List;

public class Result {
    private String acquirerId;
    private String acquirerName;
    private String actionCode;
    /**
     * amount is a long like PaymentRequest.Amount, while approvalCode below is a String, unlike
     * the long ApprovalCode in CPayServiceRes.Payment.
     */
    private long amount;
    private String approvalCode;
    private String authorizationType;
    private String cardNumber;
    private String cardType;
    private String courtesyMessage;
    private String merchantId;
    private String operationType;
    private String pan;
    private Receipt receipt;
    /**
     * isReceiptAvailable reports this flag alone and never inspects the receipt field.
     */
    private boolean receiptAvailable;
    private String resultMessage;
    private String stan;
    private String technologyType;
    private String terminalId;
    /**
     * Date and time are kept as two separate strings with no parsing or format check.
     */
    private String transactionDate;
    private String transactionId;
    private String transactionResultCode;
    private String transactionTime;
    /**
     * Typed by POS_CONNECTOR_PRN_TYPE_ENUM from the payments package; this class only stores and
     * returns it.
     */
    private POS_CONNECTOR_PRN_TYPE_ENUM type;


    public String getAcquirerId() {
        return acquirerId;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public String getActionCode() {
        return actionCode;
    }

    public long getAmount() {
        return amount;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getAuthorizationType() {
        return authorizationType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCourtesyMessage() {
        return courtesyMessage;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getPan() {
        return pan;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getStan() {
        return stan;
    }

    public String getTechnologyType() {
        return technologyType;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionResultCode() {
        return transactionResultCode;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public POS_CONNECTOR_PRN_TYPE_ENUM getType() {
        return type;
    }

    public boolean isReceiptAvailable() {
        return receiptAvailable;
    }

    /**
     * Setters store values as given with no validation, so null strings and any amount pass
     * through.
     */
    public void setAcquirerId(final String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public void setAcquirerName(final String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public void setActionCode(final String actionCode) {
        this.actionCode = actionCode;
    }

    public void setAmount(final long amount) {
        this.amount = amount;
    }

    public void setApprovalCode(final String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setAuthorizationType(final String authorizationType) {
        this.authorizationType = authorizationType;
    }

    public void setCardNumber(final String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(final String cardType) {
        this.cardType = cardType;
    }

    public void setCourtesyMessage(final String courtesyMessage) {
        this.courtesyMessage = courtesyMessage;
    }

    public void setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOperationType(final String operationType) {
        this.operationType = operationType;
    }

    public void setPan(final String pan) {
        this.pan = pan;
    }

    public void setReceipt(final Receipt receipt) {
        this.receipt = receipt;
    }

    public void setReceiptAvailable(final boolean receiptAvailable) {
        this.receiptAvailable = receiptAvailable;
    }

    public void setResultMessage(final String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setStan(final String stan) {
        this.stan = stan;
    }

    public void setTechnologyType(final String technologyType) {
        this.technologyType = technologyType;
    }

    public void setTerminalId(final String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTransactionDate(final String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionId(final String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionResultCode(final String transactionResultCode) {
        this.transactionResultCode = transactionResultCode;
    }

    public void setTransactionTime(final String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setType(final POS_CONNECTOR_PRN_TYPE_ENUM type) {
        this.type = type;
    }




    // Transaction
    public static class Receipt {

        /**
         * Starts null until setRows is called; getRows returns the stored list itself.
         */
        private List<Row> rows;
        /**
         * A plain flag, independent of what the rows contain.
         */
        private boolean signatureRequired;



        /**
         * True only when both a MERCHANT and a CUSTOMER attribute occur, in one row or in
         * different rows, as in CPayServiceRes.Receipt: two rows each tagged MERCHANT give a
         * single receipt. Here rows and each row's attributes must be non-null.
         */
        public boolean isDoubleReceipt() {

            boolean rc = false;

            boolean merchant = false;
            boolean customer = false;

            // The flags persist across rows: for rows ["MERCHANT"] then ["BOLD","CUSTOMER"],
            // merchant is set on the first row and customer on the second, and the method returns
            // true at "CUSTOMER".
            for (final Row row : rows) {
                for (final String attr : row.getAttributes()) {
                    // The |= keeps a flag true once it is set, so a later non-matching attribute
                    // cannot clear it.
                    merchant |= attr.equals(Row.RoleType.MERCHANT.getValue());
                    customer |= attr.equals(Row.RoleType.CUSTOMER.getValue());

                    // The check runs after every attribute, so the scan stops as soon as both
                    // roles are seen.
                    if (merchant && customer) {
                        rc = true;
                        break;
                    }
                }

                // The break above leaves only the attribute loop, so this check ends the row loop
                // as well; without it, later rows would still be scanned although the answer
                // cannot change.
                if (rc) {
                    break;
                }
            }

            return rc;
        }

        public List<Row> getRows() {
            return rows;
        }

        public boolean isSignatureRequired() {
            return signatureRequired;
        }

        public void setRows(final List<Row> rows) {
            this.rows = rows;
        }

        public void setSignatureRequired(final boolean signatureRequired) {
            this.signatureRequired = signatureRequired;
        }

    }

    // Transaction Item
    public static class Row {

        /**
         * alignment is an array here, whereas ReceiptItem keeps a single Alignment string.
         */
        private String[] alignment;
        /**
         * May be null; the is-checks treat null as no tags, and a null element inside the array
         * throws NullPointerException at equals.
         */
        private String[] attributes;
        private String text;

        /**
         * Each is-check scans attributes in order and stops at the first exact match. For
         * ["DOUBLE_HEIGHT","CUSTOMER"], isDoubleHeight and isCustomer are true and isCompressed
         * and isMerchant are false; a lower-case "customer" matches nothing.
         */
        public boolean isCompressed() {

            boolean rc = false;

            if (attributes != null) {
                for (final String attribute : attributes) {
                    if (attribute.equals(CharType.COMPRESSED.getValue())) {
                        rc = true;
                        break;
                    }
                }
            }

            return rc;
        }

        public boolean isCustomer() {

            boolean rc = false;

            if (attributes != null) {
                for (final String attribute : attributes) {
                    if (attribute.equals(RoleType.CUSTOMER.getValue())) {
                        rc = true;
                        break;
                    }
                }
            }

            return rc;
        }

        public boolean isDoubleHeight() {

            boolean rc = false;

            if (attributes != null) {
                for (final String attribute : attributes) {
                    if (attribute.equals(CharType.DOUBLE_HEIGHT.getValue())) {
                        rc = true;
                        break;
                    }
                }
            }

            return rc;
        }

        public boolean isMerchant() {

            boolean rc = false;

            if (attributes != null) {
                for (final String attribute : attributes) {
                    if (attribute.equals(RoleType.MERCHANT.getValue())) {
                        rc = true;
                        break;
                    }
                }
            }

            return rc;
        }

        public String[] getAlignment() {
            return alignment;
        }

        /**
         * Returns the stored array, not a copy, so edits by a caller change what the is-checks and
         * isDoubleReceipt see.
         */
        public String[] getAttributes() {
            return attributes;
        }

        public String getText() {
            return text;
        }

        public void setAlignment(final String[] alignment) {
            this.alignment = alignment;
        }

        public void setAttributes(final String[] attributes) {
            this.attributes = attributes;
        }

        public void setText(final String text) {
            this.text = text;
        }



        /**
         * Result.Receipt, CPayServiceRes.Receipt and ReceiptItem all compare attributes against
         * these values, which equal the constant names.
         */
        public enum RoleType {
            MERCHANT("MERCHANT"),
            CUSTOMER("CUSTOMER");

            private final String value;

            private RoleType(final String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }

        }

        /**
         * Holds the same strings as the matching Constants.TextAttributeType constants, so
         * getValue() from either enum matches the same row tag.
         */
        public enum CharType {
            COMPRESSED("COMPRESSED"),
            DOUBLE_HEIGHT("DOUBLE_HEIGHT");

            private final String value;

            private CharType(final String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }

        }

    }

}
