/*
 * Holds the service's reply data as nested types: Base carries a command type and command result,
 * Payment adds the transaction fields and a Receipt, and a Receipt is a list of ReceiptItem rows.
 * Receipt and ReceiptItem are static and are filled through public setters. Base and Payment are
 * inner classes bound to a CPayServiceRes instance and have private setters, so other code only
 * reads them. Attribute checks on items and receipts compare strings against the enums in
 * Result.Row, so both receipt models match the same "MERCHANT", "CUSTOMER", "COMPRESSED" and
 * "DOUBLE_HEIGHT" tags, case-sensitively.
 */
package com.custom.android.app2pay.dao.customPay;

import java.util.ArrayList;

public class CPayServiceRes {



    /**
     * Base is non-static, so creating one needs an enclosing CPayServiceRes instance. Its setters
     * are private, so its fields can be written only from inside CPayServiceRes or by reflection.
     */
    public class Base {

        private String CommandType;
        private String CommandResult;    // ResultType

        @SuppressWarnings("unused")
        private void setCommandResult(final String commandResult)
        {
            CommandResult = commandResult;
        }

        @SuppressWarnings("unused")
        private void setCommandType(final String commandType)
        {
            CommandType = commandType;
        }

        public String getCommandResult() {
            return CommandResult;
        }

        public String getCommandType() {
            return CommandType;
        }

    }

    /*
     * Payment
     * */
    public class Payment extends Base{

        /**
         * ApprovalCode is a long here, while Result keeps approvalCode as a String. Payment
         * inherits CommandType and CommandResult from Base, so one object carries both the command
         * outcome and the transaction result.
         */
        private long ApprovalCode;
        private String Result;    // ResultType
        private String TransactionId;
        private String Timestamp;
        private long Amount;
        private long RemoteTotals;
        /**
         * Inside Payment the name Receipt is both this field and its type; the type resolves to
         * the nested CPayServiceRes.Receipt, not Result.Receipt.
         */
        private Receipt Receipt;

        @SuppressWarnings("unused")
        private void setAmount(final long amount)
        {
            Amount = amount;
        }

        @SuppressWarnings("unused")
        private void setApprovalCode(final long approvalCode)
        {
            ApprovalCode = approvalCode;
        }

        @SuppressWarnings("unused")
        private void setReceipt(final Receipt receipt) {
            Receipt = receipt;
        }

        @SuppressWarnings("unused")
        private void setRemoteTotals(final long remoteTotals) {
            RemoteTotals = remoteTotals;
        }

        @SuppressWarnings("unused")
        private void setResult(final String result)
        {
            Result = result;
        }

        @SuppressWarnings("unused")
        private void setTimestamp(final String timestamp) {
            Timestamp = timestamp;
        }

        @SuppressWarnings("unused")
        private void setTransactionId(final String transactionId)
        {
            TransactionId = transactionId;
        }

        public long getAmount() {
            return Amount;
        }

        public long getApprovalCode() {
            return ApprovalCode;
        }

        public Receipt getReceipt() {
            return Receipt;
        }

        public long getRemoteTotals() {
            return RemoteTotals;
        }

        public String getResult() {
            return Result;
        }

        public String getTimestamp() {
            return Timestamp;
        }

        public String getTransactionId() {
            return TransactionId;
        }

    }

    /*
     * Receipt
     * */
    public static class Receipt {

        /**
         * Rows may be null, which isDoubleReceipt treats as no rows. getRows hands back the stored
         * list itself, so changes made through it show in later checks.
         */
        private ArrayList<ReceiptItem> Rows;

        /**
         * Returns true once MERCHANT and CUSTOMER tags have both been seen, in one item or spread
         * over several; the two flags persist across items, and items with null attributes are
         * skipped. For items tagged ["MERCHANT"], ["BOLD"], ["CUSTOMER"], the third item sets
         * customerFound and the method returns true. With only ["MERCHANT"] items, or a null or
         * empty list, it returns false.
         */
        public boolean isDoubleReceipt() {

            boolean merchantFound = false;
            boolean customerFound = false;

            if (Rows != null)
            {

                for (final ReceiptItem item : Rows)
                {
                    if (item.getAttributes() != null)
                    {
                        // Once a role has been found, its inner loop is skipped for later items. A
                        // null entry inside an attributes array throws NullPointerException at
                        // equals.
                        if (!merchantFound)
                        {
                            for (final String attr : item.getAttributes())
                            {
                                if (attr.equals(Result.Row.RoleType.MERCHANT.getValue()))
                                {
                                    merchantFound = true;
                                    break;
                                }
                            }
                        }

                        if (!customerFound)
                        {
                            for (final String attr : item.getAttributes())
                            {
                                if (attr.equals(Result.Row.RoleType.CUSTOMER.getValue()))
                                {
                                    customerFound = true;
                                    break;
                                }
                            }
                        }

                        // check if data found
                        if (merchantFound && customerFound)
                        {
                            return true;
                        }
                    }
                }

            }

            return false;
        }

        public ArrayList<ReceiptItem> getRows() {
            return Rows;
        }

        public void setRows(final ArrayList<ReceiptItem> rows) {
            Rows = rows;
        }

    }


    // Receipt Item
    public static class ReceiptItem {

        /**
         * With these defaults a fresh item has an empty alignment and no attributes, so every
         * is-check answers as for an untagged row until setAttributes is called.
         */
        private String Alignment = "";
        private String[] Attributes = new String[0];
        private String Text;
        private boolean Signature;



        /**
         * Each is-check scans Attributes for one exact tag and returns on the first match; a null
         * array, which setAttributes accepts, counts as no tags.
         */
        public boolean isCompressed()
        {
            if (Attributes != null)
            {
                for (final String attribute : Attributes)
                {
                    if (attribute.equals(Result.Row.CharType.COMPRESSED.getValue()))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        public boolean isCustomer()
        {
            if (Attributes != null)
            {
                for (final String attribute : Attributes)
                {
                    if (attribute.equals(Result.Row.RoleType.CUSTOMER.getValue()))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        public boolean isDoubleHeight()
        {
            if (Attributes != null)
            {
                for (final String attribute : Attributes)
                {
                    if (attribute.equals(Result.Row.CharType.DOUBLE_HEIGHT.getValue()))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        public boolean isMerchant()
        {
            if (Attributes != null)
            {
                for (final String attribute : Attributes)
                {
                    if (attribute.equals(Result.Row.RoleType.MERCHANT.getValue()))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * True when no tag is CUSTOMER or MERCHANT, which equals !isCustomer() && !isMerchant().
         * For ["BOLD"], null or an empty array it returns true; for ["COMPRESSED","MERCHANT"] it
         * returns false.
         */
        public boolean isNoCustomerMerchant()
        {
            if (Attributes != null)
            {
                for (final String attribute : Attributes)
                {
                    if (attribute.equals(Result.Row.RoleType.CUSTOMER.getValue()) ||
                            attribute.equals(Result.Row.RoleType.MERCHANT.getValue()))
                    {
                        return false;
                    }
                }
            }

            return true;
        }

        public String getAlignment() {
            return Alignment;
        }

        /**
         * Returns the stored array, not a copy, so a caller's edits change later is-checks.
         */
        public String[] getAttributes() {
            return Attributes;
        }

        /**
         * Signature is a plain flag with the getter getSignature rather than isSignature; nothing
         * in this class derives it from the rows.
         */
        public boolean getSignature() {
            return Signature;
        }

        public String getText() {
            return Text;
        }

        public void setAlignment(final String alignment)
        {
            Alignment = alignment;
        }

        public void setAttributes(final String[] attributes)
        {
            Attributes = attributes;
        }

        public void setSignature(final boolean signature)
        {
            Signature = signature;
        }

        public void setText(final String text) {
            Text = text;
        }

    }
}
