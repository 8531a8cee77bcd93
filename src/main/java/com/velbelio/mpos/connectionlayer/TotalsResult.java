/*
 * Totals operation result that holds global counters, local and remote totals text, and a list of
 * per-acquirer entries. Entries are built one at a time: initAcquirerStruct creates a working
 * entry, the set...InStruct methods fill it, and addAcquirerStructInList appends it; the
 * get...InStruct methods then read listed entries by index. The working entry is null until the
 * first initAcquirerStruct call, so that order is required.
 */
package com.velbelio.mpos.connectionlayer;

import java.util.ArrayList;

public class TotalsResult extends TransactionResult {

    public static final int LOCAL_TOTALS = 1;
    public static final int DAILY_TOTALS = 2;
    public static final int HOST_TOTALS = 3;

    public int totalsResult;
    /**
     * Set on its own and not derived from acquirerStructList.size(), so the two values can differ.
     */
    public int acquirerNumber;
    /**
     * The global counters are stored as set; no method here adds up the per-acquirer entries into
     * them.
     */
    public int globalTotalAcquirers;
    public int globalTotalSignAcquirers;
    public int globalToNotify;

    public int globalSignToNotify;

    public String localTotals;
    public String remoteTotals;
    public int optype;
    /**
     * Entry under construction. After it has been appended it still refers to the listed entry, so
     * further set calls made without a new initAcquirerStruct change that listed entry.
     */
    public AcquirerStruct tempAcquirerStruct;
    /**
     * Completed entries in insertion order; the get...InStruct methods index into it starting from
     * 0.
     */
    public ArrayList<AcquirerStruct> acquirerStructList = new ArrayList<>();

    @Override
    public String toString() {
        // Once an entry has been appended, tempAcqStruct and the last list element are the same
        // object, so that entry shows up twice in the output.
        return "TotalsResult{" +
                "global=" + globalTotalAcquirers +
                ", globalSign=" + globalTotalSignAcquirers +
                ", globalNotify=" + globalToNotify +
                ", globalNotifySign=" + globalSignToNotify +
                ", acquirerNumber=" + acquirerNumber +
                ", tempAcqStruct=" + tempAcquirerStruct +
                ", AcquirerStructList=" + acquirerStructList +
                ", optype=" + optype +
                ", remoteTotals='" + remoteTotals + '\'' +
                ", localTotals='" + localTotals + '\'' +
                ", totalsResult=" + totalsResult +
                '}';
    }

    public void addAcquirerStructInList() {

        // Appends the reference, not a copy: calling this twice without initAcquirerStruct in
        // between lists the same object twice.
        acquirerStructList.add(tempAcquirerStruct);
    }

    public void initAcquirerStruct() {
        // AcquirerStruct is an inner class, so each new entry keeps a reference to this
        // TotalsResult.
        tempAcquirerStruct = new TotalsResult.AcquirerStruct();
    }

    //AcquirerStruct Methods
    public String getAcquirerIDInStruct(int indexOfAcquirer) {
        // Like every get...InStruct method, this throws IndexOutOfBoundsException for an index
        // outside 0 to size-1; with two entries, index 2 fails.
        return acquirerStructList.get(indexOfAcquirer).getacquirerID();
    }

    public String getAcquirerNameInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getAcquirerName();
    }

    public int getAcquirerNumber() {
        return acquirerNumber;
    }

    public int getCashBackCreditInStruct(int intdexOfAcquirer) {
        return acquirerStructList.get(intdexOfAcquirer).getcashBackCredit();
    }

    public int getcashBackCreditNumberInStruct(int intdexOfAcquirer) {
        return acquirerStructList.get(intdexOfAcquirer).getcashBackCreditNumber();
    }

    public int getGlobalSignToNotify() {
        return globalSignToNotify;
    }

    public int getGlobalToNotify() {
        return globalToNotify;
    }

    public int getGlobalTotalAcquirers() {
        return globalTotalAcquirers;
    }

    public int getGlobalTotalSignAcquirers() {
        return globalTotalSignAcquirers;
    }

    public String getLocalTotals() {
        return localTotals;
    }

    @Override
    public OperationType getOperationType() {
        // Always returns the totals operation type, whatever value optype holds.
        return OperationType.OPERATION_TYPE_TOTALS;
    }

    public int getOptype() {
        return this.optype;
    }

    public int getPaymentInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getpayment();
    }

    public int getPaymentNumberInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getpaymentNumber();
    }

    public int getRefundInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getrefund();
    }

    public int getRefundNumberInStruct(int indexOfAcquirer) {
        // The list-side getter is getRefundNumber, with a capital R, unlike the other lowercase
        // getters in AcquirerStruct.
        return acquirerStructList.get(indexOfAcquirer).getRefundNumber();
    }

    public String getRemoteTotals() {
        return remoteTotals;
    }

    public int getReversalInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getreversal();
    }

    public int getReversalNumberInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getreversalNumber();
    }

    public int getTipCreditInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).gettipCredit();
    }

    public int getTipCreditNumberInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).gettipCreditNumber();
    }

    public int getToNotifyInStruct(int indexOfAcquirer) {
        // Reads the entry's notify field; getToNotifyNumberInStruct reads notifyNumber.
        return acquirerStructList.get(indexOfAcquirer).getNotify();
    }

    public int getToNotifyNumberInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getNotifyNumber();
    }

    public int getTotalAcquirerInStruct(int indexOfAcquirer) {
        return acquirerStructList.get(indexOfAcquirer).getTotalAcquirer();
    }

    public int getTotalSignAcquirerInStruct(int indexOfAcquirer) {
        // Reads totalAcquirerSign, the same field that setTotalSignAcquirerInStruct writes through
        // setTotalAcquirerSign.
        return acquirerStructList.get(indexOfAcquirer).getTotalSignAcquirer();
    }

    public int getTotalsResult() {
        return totalsResult;
    }

    public void setAcquirerIDInStruct(String s) {
        // Like every set...InStruct method, this writes only to the working entry and throws
        // NullPointerException if initAcquirerStruct has not been called yet.
        this.tempAcquirerStruct.setacquirerID(s);
    }

    public void setAcquirerNameInStruct(String s) {
        this.tempAcquirerStruct.setAcquirerName(s);
    }

    public void setAcquirerNumber(int acquirerNumber) {
        this.acquirerNumber = acquirerNumber;
    }

    public void setCashBackCreditInStruct(int i) {
        this.tempAcquirerStruct.setcashBackCredit(i);
    }

    public void setcashBackCreditNumberInStruct(int i) {
        this.tempAcquirerStruct.setcashBackCreditNumber(i);
    }

    public void setGlobalSignToNotify(int globalSignToNotify) {
        this.globalSignToNotify = globalSignToNotify;
    }

    public void setGlobalToNotify(int globalToNotify) {
        this.globalToNotify = globalToNotify;
    }

    public void setGlobalTotalAcquirers(int globalTotalAcquirers) {
        this.globalTotalAcquirers = globalTotalAcquirers;
    }

    public void setGlobalTotalSignAcquirers(int globalTotalSignAcquirers) {
        this.globalTotalSignAcquirers = globalTotalSignAcquirers;
    }

    public void setLocalTotals(String localTotals) {
        this.localTotals = localTotals;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    /**
     * Example: initAcquirerStruct, setPaymentInStruct(500), setPaymentNumberInStruct(3) and then
     * addAcquirerStructInList give getPaymentInStruct(0) == 500 and getPaymentNumberInStruct(0) ==
     * 3.
     */
    public void setPaymentInStruct(int i) {
        this.tempAcquirerStruct.setpayment(i);
    }

    public void setPaymentNumberInStruct(int i) {
        this.tempAcquirerStruct.setpaymentNumber(i);
    }

    public void setRefundInStruct(int i) {
        this.tempAcquirerStruct.setrefund(i);
    }

    public void setRefundNumberInStruct(int i) {
        this.tempAcquirerStruct.setRefundNumber(i);
    }

    public void setRemoteTotals(String remoteTotals) {
        this.remoteTotals = remoteTotals;
    }

    public void setReversalInStruct(int i) {
        this.tempAcquirerStruct.setreversal(i);
    }

    public void setReversalNumberInStruct(int i) {
        this.tempAcquirerStruct.setreversalNumber(i);
    }

    public void setTipCreditInStruct(int i) {
        this.tempAcquirerStruct.settipCredit(i);
    }

    public void setTipCreditNumberInStruct(int i) {
        this.tempAcquirerStruct.settipCreditNumber(i);
    }

    /**
     * Stores the value in the entry's notify field, which getToNotifyInStruct reads back.
     */
    public void setToNotifyInStruct(int i) {
        this.tempAcquirerStruct.setNotify(i);
    }

    public void setToNotifyNumberInStruct(int i) {
        this.tempAcquirerStruct.setNotifyNumber(i);
    }

    public void setTotalAcquirerInStruct(int i) {
        this.tempAcquirerStruct.setTotalAcquirer(i);
    }

    public void setTotalSignAcquirerInStruct(int i) {
        // The struct setter is named setTotalAcquirerSign; it fills the field that
        // getTotalSignAcquirerInStruct returns.
        this.tempAcquirerStruct.setTotalAcquirerSign(i);
    }

    public void setTotalsResult(int totalsResult) {
        this.totalsResult = totalsResult;
    }

    /*
      the total is built by users with acquirers data

      the Acquirer structure is used to store all acquirers of
      one operator because is unlikely to implement a single total generically.
     */
    public class AcquirerStruct {

        @Override
        public String toString() {
            // Prints each field under its own field name, so the sign total appears as
            // totalAcquirerSign.
            return "AcquirerStruct{" +
                    "acquirerName='" + acquirerName + '\'' +
                    ", acquirerID='" + acquirerID + '\'' +
                    ", cashBackCredit=" + cashBackCredit +
                    ", cashBackCreditNumber=" + cashBackCreditNumber +
                    ", tipCredit=" + tipCredit +
                    ", tipCreditNumber=" + tipCreditNumber +
                    ", payment=" + payment +
                    ", paymentNumber=" + paymentNumber +
                    ", reversal=" + reversal +
                    ", reversalNumber=" + reversalNumber +
                    ", refund=" + refund +
                    ", refundNumber=" + refundNumber +
                    ", notify=" + notify +
                    ", notifyNumber=" + notifyNumber +
                    ", totalAcquirer=" + totalAcquirer +
                    ", totalAcquirerSign=" + totalAcquirerSign +
                    '}';
        }

        public String acquirerName;

        public String acquirerID;

        /**
         * Amount fields and their ...Number counterparts are independent ints; nothing here keeps
         * an amount consistent with its count.
         */
        public int cashBackCredit;
        public int cashBackCreditNumber;

        public int tipCredit;

        public int tipCreditNumber;

        public int payment;
        public int paymentNumber;
        public int reversal;
        public int reversalNumber;
        public int refund;
        public int refundNumber;
        public int notify;
        public int notifyNumber;
        public int totalAcquirer;
        /**
         * Read back through getTotalSignAcquirer, whose name orders the words differently from
         * this field.
         */
        public int totalAcquirerSign;

        public String getAcquirerName() {
            return acquirerName;
        }

        //getter and setter
        public int getNotify() {
            return notify;
        }

        public int getNotifyNumber() {
            return notifyNumber;
        }

        public int getRefundNumber() {
            return refundNumber;
        }

        public int getTotalAcquirer() {
            return totalAcquirer;
        }

        public int getTotalSignAcquirer() {
            return totalAcquirerSign;
        }

        /**
         * Unlike getAcquirerName, this accessor begins in lowercase after get;
         * getAcquirerIDInStruct in the outer class calls it.
         */
        public String getacquirerID() {
            return acquirerID;
        }

        public int getcashBackCredit() {
            return cashBackCredit;
        }

        public int getcashBackCreditNumber() {
            return cashBackCreditNumber;
        }

        public int getpayment() {
            return payment;
        }

        public int getpaymentNumber() {
            return paymentNumber;
        }

        public int getrefund() {
            return refund;
        }

        public int getreversal() {
            return reversal;
        }

        public int getreversalNumber() {
            return reversalNumber;
        }

        public int gettipCredit() {
            return tipCredit;
        }

        public int gettipCreditNumber() {
            return tipCreditNumber;
        }

        public void setAcquirerName(String acquirerName) {
            this.acquirerName = acquirerName;
        }

        /**
         * Every setter here overwrites the field with no check; entries are normally filled
         * through the outer set...InStruct methods.
         */
        public void setNotify(int notify) {
            this.notify = notify;
        }

        public void setNotifyNumber(int notifyNumber) {
            this.notifyNumber = notifyNumber;
        }

        public void setRefundNumber(int refundNumber) {
            this.refundNumber = refundNumber;
        }

        public void setTotalAcquirer(int totalAcquirer) {
            this.totalAcquirer = totalAcquirer;
        }

        public void setTotalAcquirerSign(int totalAcquirerSign) {
            this.totalAcquirerSign = totalAcquirerSign;
        }

        public void setacquirerID(String acquirerID) {
            this.acquirerID = acquirerID;
        }

        public void setcashBackCredit(int cashBackCredit) {
            this.cashBackCredit = cashBackCredit;
        }

        public void setcashBackCreditNumber(int cashBackCreditNumber) {
            this.cashBackCreditNumber = cashBackCreditNumber;
        }

        public void setpayment(int payment) {
            this.payment = payment;
        }

        public void setpaymentNumber(int paymentNumber) {
            this.paymentNumber = paymentNumber;
        }

        public void setrefund(int refund) {
            this.refund = refund;
        }

        public void setreversal(int reversal) {
            this.reversal = reversal;
        }

        public void setreversalNumber(int reversalNumber) {
            this.reversalNumber = reversalNumber;
        }

        public void settipCredit(int tipCredit) {
            this.tipCredit = tipCredit;
        }

        public void settipCreditNumber(int tipCreditNumber) {
            this.tipCreditNumber = tipCreditNumber;
        }
    }/*end ACQUIRER STRUCTURE*/
}
