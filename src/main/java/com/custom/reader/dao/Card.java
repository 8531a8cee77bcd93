/*
 * Holds a card's customer data, running totals and recent transactions, and maps them to and from
 * one fixed byte layout. getByte writes the fields in a set order, padded to 512 bytes.
 * fromByteArray reads the same order, either from offset 0 (manual) or after a 16-byte header
 * whose first byte holds the "K" flag. encrypt and decrypt run AES in ECB mode without padding
 * over whole buffers, and by default decrypt keeps the header's 16 raw bytes. addTransaction keeps
 * the totals in step with each new entry, while loading appends entries and takes the totals from
 * the record.
 */
package com.custom.reader.dao;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Card implements Cloneable {

    /**
     * Count of transaction slots that getByte always writes and fromByteArray always reads, at 17
     * bytes each (119 bytes in all).
     */
    public static final int NUM_LAST_TRANS = 7;

    private static final int STRING_SIZE = 32;

    public enum CARD_TYPE {
        PREPAID(0), CUSTOMER_DISCOUNT(1), POINTS(2);
        private final int value;

        private CARD_TYPE(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    private String master_code = "MASTER_CODE_PLACEHOLDER"; // Char 32
    private String cus_name = "";                       // Char 32
    private String cus_address = "";                    // Char 64
    private String cus_vat = "";                        // Char 32
    private int card_type = CARD_TYPE.PREPAID.getValue();  // Char 1
    private long tot_sell = 0;                          // Int 8
    private long tot_upgrade = 0;                       // Int 8
    private int num_upgrade = 0;                        // Int 4
    private long sell_card = 0;                         // Int 8
    private int sell_num = 0;                           // Int 4
    /**
     * Written as raw bytes, and getByte writes its whole length, so any length other than 4 shifts
     * every later field.
     */
    private byte[] card_id = new byte[4];                   // Int 4
    private int customer_id = 0;                        // Int 4
    private long card_discount = 0;                     // Int 8
    /**
     * Newest first when filled through addTransaction; getByte stores only the first
     * NUM_LAST_TRANS.
     */
    private ArrayList<Transaction> listTransaction = new ArrayList<>();

    private int card_release = 1;
    private boolean present_k = false;

    /**
     * Object.clone copies fields shallowly. The list is copied, so adding to the clone's list
     * leaves this one alone, but the Transaction objects and the card_id array stay shared.
     */
    public Card Clone() throws CloneNotSupportedException {
        Card clonedObject = (Card) clone();
        clonedObject.listTransaction = new ArrayList<>(clonedObject.listTransaction);
        return clonedObject;
    }

    /**
     * Puts the entry first and updates the totals. RECHARGE and REFOUND add to tot_upgrade,
     * num_upgrade and sell_card; SELL adds to tot_sell and sell_num and subtracts from sell_card;
     * DISCOUNT changes none. Unknown codes count as SELL because getOperationType falls back to
     * it. E.g. sell_card 1000 becomes 1500 after RECHARGE 500, then 1300 after SELL 200.
     */
    public void addTransaction(Transaction trans) {
        listTransaction.add(0, trans);
        if (trans != null) {
            switch (trans.getOperationType()) {
                case REFOUND:
                case RECHARGE:
                    tot_upgrade = tot_upgrade + trans.getValue();
                    num_upgrade = num_upgrade + 1;
                    sell_card = sell_card + trans.getValue();
                    break;
                case SELL:
                    tot_sell = tot_sell + trans.getValue();
                    sell_num = sell_num + 1;
                    sell_card = sell_card - trans.getValue();
            }
        }
    }

    /**
     * Appends '0' characters to reach 32 characters or cuts to 32, then encodes as UTF-8. Length
     * is counted in chars, so multi-byte characters give more than 32 bytes; cipher init then
     * throws inside the callers, which return null.
     */
    private static SecretKeySpec createKey(String key) {

        // Note this requires a UFT-8 character set
        if (key == null) {
            key = "";   // Use an empty key.
        }

        StringBuffer sb = new StringBuffer(32);
        sb.append(key);

        while (sb.length() < 32) {
            sb.append("0");
        }

        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(bytes, "AES");
    }

    public static byte[] decrypt(byte[] bytes, String key) {
        return decrypt(bytes, key, false);
    }

    /**
     * clear must be a multiple of 16 bytes, such as the 512 bytes from getByte. Otherwise doFinal
     * throws, the trace is printed and null is returned.
     */
    public static byte[] encrypt(byte[] clear, String key) {

        byte[] encrypted = null;
        try {
            SecretKeySpec keySpec = createKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            encrypted = cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;

    }

    /**
     * Expects the header form: the flag at byte 0 and the fields from offset 16.
     */
    public static Card fromByteArray(byte[] bytes) {
        return fromByteArray(bytes, false);
    }

    /**
     * With copy false, the first 16 result bytes are taken from the input, so the header that
     * fromByteArray reads stays raw; copy true returns the full decryption. The same 16-byte
     * multiple rule as encrypt applies, with null on failure.
     */
    public static byte[] decrypt(byte[] bytes, String key, boolean copy) {

        byte[] clear = null;

        try {
            SecretKeySpec keySpec = createKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            clear = cipher.doFinal(bytes);
            if (!copy) {
                // keep the first 16 bytes as they were read
                for (int jj = 0; jj < 16; jj++) {
                    clear[jj] = bytes[jj];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return clear;

    }

    /**
     * Reads fields in getByte's order, each read starting where the last one ended. With the
     * header the customer id ends at byte 348; with manual it ends at 332. Any exception while
     * reading, such as a start past the array's end, makes the result null.
     */
    public static Card fromByteArray(byte[] bytes, boolean manual) {
        int end = 0;
        int start = 0;
        Card card = null;
        try {
            card = new Card();
            if (!manual) {
                // Byte 0 alone decides present_k; header bytes 1 to 15 are skipped.
                card.setPresentK(new String(Arrays.copyOfRange(bytes, end, end = start + 1), StandardCharsets.UTF_8).equals("K"));
                start = 16;
            } else {
                start = 0;
            }
            card.setMasterCode(new String(Arrays.copyOfRange(bytes, start, end = start + 32), StandardCharsets.UTF_8));
            card.setCustomerName(new String(Arrays.copyOfRange(bytes, start = end, end = start + 32), StandardCharsets.UTF_8));
            card.setCustomerAddress(new String(Arrays.copyOfRange(bytes, start = end, end = start + 64), StandardCharsets.UTF_8));
            card.setCustomerVat(new String(Arrays.copyOfRange(bytes, start = end, end = start + 32), StandardCharsets.UTF_8));
            // With the header, the type byte sits at 176, followed by two longs, an int, a long,
            // an int and the discount long, ending at 217.
            card.setCardType(ByteUtils.bytesToInt1(Arrays.copyOfRange(bytes, start = end, end = start + 1)));
            card.setTotSell(ByteUtils.bytesToLong(Arrays.copyOfRange(bytes, start = end, end = start + 8)));
            card.setTotUpgrade(ByteUtils.bytesToLong(Arrays.copyOfRange(bytes, start = end, end = start + 8)));
            card.setNumUpgrade(ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, start = end, end = start + 4)));
            card.setSellCard(ByteUtils.bytesToLong(Arrays.copyOfRange(bytes, start = end, end = start + 8)));
            card.setSellNumber(ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, start = end, end = start + 4)));
            card.setCardDiscount(ByteUtils.bytesToLong(Arrays.copyOfRange(bytes, start = end, end = start + 8)));
            for (int ii = 0; ii < Card.NUM_LAST_TRANS; ii++) {
                // A 32-byte window is copied but only its first 17 bytes are parsed. A null slot
                // (day byte 0) is skipped, so the list holds only filled slots, in stored order.
                Transaction trans = Transaction.fromByteArray(Arrays.copyOfRange(bytes, start = end, end = start + 32));
                if (trans != null) {
                    card.addTransactionList(trans);
                }
                // each stored transaction takes 17 bytes
                end = start + 17;
            }
            card.setCardRelease(ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, start = end, end = start + 4)));
            card.setCardId(Arrays.copyOfRange(bytes, start = end, end = start + 4));
            card.setCustomerId(ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, start = end, end = start + 4)));

        } catch (Exception e) {
            card = null;
        }
        return card;
    }

    public void addFirstTransactionList(Transaction trans) {
        listTransaction.add(0, trans);
    }

    /**
     * Appends without changing the totals; fromByteArray uses it because the totals come from the
     * record.
     */
    public void addTransactionList(Transaction trans) {
        listTransaction.add(trans);
    }

    /**
     * Layout: 32+32+64+32 text bytes, 1 type byte and 40 bytes of totals (201), seven 17-byte
     * transactions (320), then release, card id and customer id (332). The 180 zero bytes bring
     * the total to 512, a whole number of 16-byte AES blocks.
     */
    public byte[] getByte() {

        byte[] data = new byte[0];
        data = ByteUtils.joinByteArray(data, ByteUtils.stringToBytes(getMasterCode().getBytes(), STRING_SIZE));
        data = ByteUtils.joinByteArray(data, ByteUtils.stringToBytes(getCustomerName().getBytes(), STRING_SIZE));
        data = ByteUtils.joinByteArray(data, ByteUtils.stringToBytes(getCustomerAddress().getBytes(), STRING_SIZE * 2));
        data = ByteUtils.joinByteArray(data, ByteUtils.stringToBytes(getCustomerVat().getBytes(), STRING_SIZE));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes1(getCardType()));
        data = ByteUtils.joinByteArray(data, ByteUtils.longToBytes(getTotSell()));
        data = ByteUtils.joinByteArray(data, ByteUtils.longToBytes(getTotUpgrade()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes(getNumUpgrade()));
        data = ByteUtils.joinByteArray(data, ByteUtils.longToBytes(getSellCard()));
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes(getSellNumber()));
        data = ByteUtils.joinByteArray(data, ByteUtils.longToBytes(getCardDiscount()));

        ArrayList<Transaction> list = getTransactionList();
        int ii = 0;
        while ((ii < list.size()) && (ii < NUM_LAST_TRANS)) {
            data = ByteUtils.joinByteArray(data, list.get(ii).getByte());
            ii = ii + 1;
        }
        // A blank Transaction has day 0, so fromByteArray reads these filler slots as empty.
        if (list.size() < NUM_LAST_TRANS) {
            for (int ii1 = list.size(); ii1 < NUM_LAST_TRANS; ii1 = ii1 + 1) {
                data = ByteUtils.joinByteArray(data, new Transaction().getByte());
            }
        }
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes(getCardRelease()));
        data = ByteUtils.joinByteArray(data, getCardId());
        data = ByteUtils.joinByteArray(data, ByteUtils.intToBytes(getCustomerId()));

        for (ii = 0; ii < 180; ii++) {
            data = ByteUtils.joinByteArray(data, new byte[]{(byte) 0});
        }
        return data;

    }

    public long getCardDiscount() {
        return card_discount;
    }

    public byte[] getCardId() {
        return card_id;
    }

    public int getCardRelease() {
        return card_release;
    }

    public int getCardType() {
        return card_type;
    }

    public String getCustomerAddress() {
        return cus_address;
    }

    public int getCustomerId() {
        return customer_id;
    }

    public String getCustomerName() {
        return cus_name;
    }

    public String getCustomerVat() {
        return cus_vat;
    }

    public String getMasterCode() {
        return master_code;
    }

    public int getNumUpgrade() {
        return num_upgrade;
    }

    public boolean getPresentK() {
        return present_k;
    }

    public long getSellCard() {
        return sell_card;
    }

    public int getSellNumber() {
        return sell_num;
    }

    public long getTotSell() {
        return tot_sell;
    }

    public long getTotUpgrade() {
        return tot_upgrade;
    }

    public ArrayList<Transaction> getTransactionList() {
        return listTransaction;
    }

    public void setCardDiscount(long card_discount) {
        this.card_discount = card_discount;
    }

    public void setCardId(byte[] card_id) {
        this.card_id = card_id;
    }

    public void setCardRelease(int card_release) {
        this.card_release = card_release;
    }

    public void setCardType(int card_type) {
        this.card_type = card_type;
    }

    public void setCustomerId(int customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * Trims the space padding left by fromByteArray and caps the address at 64 characters; getByte
     * caps it again in bytes.
     */
    public void setCustomerAddress(String string) {
        String ccc = string.trim();
        if (ccc.length() > STRING_SIZE * 2) {
            ccc = ccc.substring(0, STRING_SIZE * 2);
        }
        this.cus_address = ccc;

    }

    public void setCustomerName(String string) {
        String ccc = string.trim();
        if (ccc.length() > STRING_SIZE) {
            ccc = ccc.substring(0, STRING_SIZE);
        }
        this.cus_name = ccc;

    }

    /**
     * Trims only; getByte limits the VAT to 32 bytes.
     */
    public void setCustomerVat(String cus_vat) {
        this.cus_vat = cus_vat.trim();
    }

    /**
     * Not trimmed, so a code read by fromByteArray keeps any leading space padding.
     */
    public void setMasterCode(String master_code) {
        this.master_code = master_code;
    }

    public void setNumUpgrade(int num_upgrade) {
        this.num_upgrade = num_upgrade;
    }

    public void setPresentK(boolean present) {
        this.present_k = present;
    }

    public void setSellCard(long sell_card) {
        this.sell_card = sell_card;
    }

    public void setSellNumber(int sell_num) {
        this.sell_num = sell_num;
    }

    public void setTotSell(long tot_sell) {
        this.tot_sell = tot_sell;
    }

    public void setTotUpgrade(long tot_upgrade) {
        this.tot_upgrade = tot_upgrade;
    }

    /**
     * Stores the list itself and does not recompute the totals.
     */
    public void setTransactionList(ArrayList<Transaction> list) {
        this.listTransaction = list;
    }
}
