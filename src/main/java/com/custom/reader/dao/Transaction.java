/*
 * Holds one card transaction and maps it to a 17-byte record: day, month and year one byte each,
 * an 8-byte big-endian value, a one-byte operation code, a 4-byte ticket number and a one-byte
 * document type. A zero day byte marks an unused slot, which fromByteArray reports as null.
 * getOperationType turns the stored code back into an OPERATION_TYPE for Card's totals.
 */
package com.custom.reader.dao;

import java.util.Arrays;

public class Transaction {

    public enum OPERATION_TYPE {
        SELL(0), RECHARGE(1), DISCOUNT(2), REFOUND(3);

        private final int value;

        private OPERATION_TYPE(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Day, month and year are each written as one byte, so values above 127 read back negative,
     * e.g. 200 as -56.
     */
    private int day = 0;            // Int 1
    private int month = 0;
    private int year = 0;
    private long value = 0;         // Int 8
    private int op_type = 0;        // Int 1
    private int num_scn = 0;        // Int 4
    private int doc_type = 0;       // Int 1
    
    /**
     * Reads a 17-byte record at fixed offsets. A day byte of 0 gives null, the same result as a
     * read error, and Card skips both as empty slots.
     */
    public static Transaction fromByteArray(byte[] bytes) {
        Transaction transaction = null;
        try {
            transaction = new Transaction();
            transaction.setDay(ByteUtils.bytesToInt1(Arrays.copyOfRange(bytes, 0, 1)));
            if (transaction.getDay() == 0){
                return null;
            }
            transaction.setMonth(ByteUtils.bytesToInt1(Arrays.copyOfRange(bytes, 1, 2)));
            transaction.setYear(ByteUtils.bytesToInt1(Arrays.copyOfRange(bytes, 2, 3)));    
            transaction.setValue(ByteUtils.bytesToLong(Arrays.copyOfRange(bytes, 3, 11)));
            transaction.setOperationTypeValue(ByteUtils.bytesToInt1(Arrays.copyOfRange(bytes, 11, 12)));
            transaction.setNumberTicket(ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, 12, 16)));
            transaction.setDocumentType(ByteUtils.bytesToInt1(Arrays.copyOfRange(bytes, 16, 17)));

        } catch (Exception e) {
            transaction = null;
        }
        return transaction;
    }

    /**
     * Writes the same 17 bytes in the order fromByteArray reads them. A new Transaction writes 17
     * zero bytes, which read back as null.
     */
    public byte[] getByte() {
        byte[] data = new byte[0];
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes1(getDay()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes1(getMonth()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes1(getYear()));
        data = ByteUtils.joinByteArray(data, ByteUtils.longToBytes(getValue()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes1(getOperationTypeValue()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes(getNumberTicket()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes1(getDocumentType()));

        return data;
    }

    /**
     * Code 0 and any code not listed map to SELL, e.g. 9 becomes SELL.
     */
    public OPERATION_TYPE getOperationType() {
        OPERATION_TYPE op = OPERATION_TYPE.SELL;

        if (op_type == OPERATION_TYPE.RECHARGE.getValue()) {
            op = OPERATION_TYPE.RECHARGE;
        } else if (op_type == OPERATION_TYPE.DISCOUNT.getValue()) {
            op = OPERATION_TYPE.DISCOUNT;
        } else if (op_type == OPERATION_TYPE.REFOUND.getValue()) {
            op = OPERATION_TYPE.REFOUND;
        }
        return op;
    }

    public int getDay() {
        return day;
    }

    public int getDocumentType() {
        return doc_type;
    }

    public int getMonth() {
        return month;
    }

    public int getNumberTicket() {
        return num_scn;
    }

    public int getOperationTypeValue() {
        return op_type;
    }

    public long getValue() {
        return value;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDocumentType(int doc_type) {
        this.doc_type = doc_type;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setNumberTicket(int num_scn) {
        this.num_scn = num_scn;
    }

    /**
     * Stores the enum's code, whereas setOperationTypeValue accepts any int as is.
     */
    public void setOperationType(OPERATION_TYPE type) {
        op_type = type.getValue();
    }

    public void setOperationTypeValue(int operationTypeValue) {
        this.op_type = operationTypeValue;
    }

    public void setValue(long valueCent) {
        this.value = valueCent;
    }

    public void setYear(int year) {
        this.year = year;
    }

}
