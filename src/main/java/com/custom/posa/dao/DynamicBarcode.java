/*
 * Splits a scanned code into fixed-length chunks and reads fields out of each chunk at character
 * offsets given by a JSON option list. decodeDynamicBarcode parses the options with Gson into a
 * DynamicBarcodeOptsList, looks up each option by its Desc, and fills one instance per chunk
 * through the setters. getAmount later combines the stored quantity, price and their two rounds
 * into an amount.
 */
package com.custom.posa.dao;

import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DynamicBarcode {

    /**
     * These are the Desc values looked up in the option list. Len's Value is the chunk length;
     * each other option's Value is a "start,end" offset pair.
     */
    public static final String BC_WEI = "Weight";
    public static final String BC_PRICE = "Price";
    public static final String BC_ID = "Id";
    public static final String BC_DESC = "Desc";
    public static final String BC_LEN = "Len";

    private String Id;
    private long Quantity,QuantityRound;
    private long Price,PriceRound;
    private String Desc;

    /**
     * Returns null when the options have no Len entry or when anything throws, for example bad
     * JSON, a non-numeric value, a zero Len, an offset past the end of the code or a missing
     * Round. The chunk count rounds up: with Len 13, a 26-character code gives 2 chunks and a
     * 30-character code gives 3. An empty code gives 0 chunks and an empty list.
     */
    public static ArrayList<DynamicBarcode> decodeDynamicBarcode(String cod, String opt) {
        try {
            cod=cod.trim();
            ArrayList<DynamicBarcode> ritornare= new ArrayList<DynamicBarcode>();
            DynamicBarcodeOptsList barcodeOptions = new Gson().fromJson(opt, DynamicBarcodeOptsList.class);
            DynamicBarcodeOpts barcodeLen = barcodeOptions.getOptByDesc(BC_LEN);
            if (barcodeLen!=null) {
                int len = Integer.parseInt(barcodeLen.getValue());
                int buffers = cod.length()/len;
                if (cod.length()%len>0) buffers++;
                if (buffers==0&&cod.length()>0) buffers=1;
                for (int con=0;con<buffers;con++) {
                    int shift = con*len;
                    DynamicBarcode barcode = new DynamicBarcode();
                    DynamicBarcodeOpts barcodeId = barcodeOptions.getOptByDesc(BC_ID);
                    if (barcodeId!=null) {
                        // Offsets are relative to the chunk. With Len 13, an Id Value of "0,7"
                        // reads characters 0 to 6 for the first chunk and characters 13 to 19 for
                        // the second.
                        barcode.setId(cod.substring(shift+Integer.parseInt(
                                barcodeId.getValue().split(",")[0]), shift+Integer.parseInt(
                                barcodeId.getValue().split(",")[1])));
                    }
                    DynamicBarcodeOpts barcodeWeight = barcodeOptions.getOptByDesc(BC_WEI);
                    if (barcodeWeight!=null) {
                        barcode.setQuantity(Long.parseLong(cod.substring(shift+Integer.parseInt(
                                barcodeWeight.getValue().split(",")[0]), shift+Integer.parseInt(
                                barcodeWeight.getValue().split(",")[1]))));
                        barcode.setQuantityRound(Long.parseLong(barcodeWeight.getRound()));
                    }
                    DynamicBarcodeOpts barcodeDesc = barcodeOptions.getOptByDesc(BC_DESC);
                    if (barcodeDesc!=null) {
                        // On the last chunk the description runs to the end of the code, so only
                        // the start offset is used and any trailing characters are kept.
                        if (con+1==buffers) {
                            barcode.setDesc(cod.substring(shift+Integer.parseInt(
                                    barcodeDesc.getValue().split(",")[0]), cod.length()));
                        } else {
                            barcode.setDesc(cod.substring(shift+Integer.parseInt(
                                    barcodeDesc.getValue().split(",")[0]), shift+Integer.parseInt(
                                    barcodeDesc.getValue().split(",")[1])));
                        }
                    }
                    DynamicBarcodeOpts barcodePrice = barcodeOptions.getOptByDesc(BC_PRICE);
                    if (barcodePrice!=null) {
                        barcode.setPrice(Long.parseLong(cod.substring(shift+Integer.parseInt(
                                barcodePrice.getValue().split(",")[0]), shift+Integer.parseInt(
                                barcodePrice.getValue().split(",")[1]))));
                        barcode.setPriceRound(Long.parseLong(barcodePrice.getRound()));
                    }
                    ritornare.add(barcode);
                }
                return ritornare;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Multiplies quantity by price, then divides by the product of the two rounds using truncating
     * long division. Example: quantity 1500 and price 250 give 375000; quantity round 1000 and
     * price round 1 give a divisor of 1000; the result is 375, which is passed to Converti with 2.
     * A zero round throws ArithmeticException.
     */
    public double getAmount() {
        long q = getQuantity();
        long p = getPrice();
        p = q*p;
        q = getPriceRound();
        long qr =  getQuantityRound();
        q = q*qr;
        p = p/q;
        return Converti.longToRelativeDouble(p, 2);
    }

    public String getDesc() {
        return Desc;
    }

    public String getId() {
        return Id;
    }

    public long getPrice() {
        return Price;
    }

    public long getPriceRound() {
        return PriceRound;
    }

    public long getQuantity() {
        return Quantity;
    }

    public long getQuantityRound() {
        return QuantityRound;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setPrice(long Price) {
        this.Price = Price;
    }

    public void setPriceRound(long PriceRound) {
        this.PriceRound = PriceRound;
    }

    public void setQuantity(long Quantity) {
        this.Quantity = Quantity;
    }

    public void setQuantityRound(long QuantityRound) {
        this.QuantityRound = QuantityRound;
    }

}
