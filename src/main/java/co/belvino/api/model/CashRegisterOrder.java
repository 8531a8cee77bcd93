/*
 * Describes a cash-register order and carries it across Android Parcels as compressed JSON. It
 * holds integer amounts for change, subtotal, tax and tender, a list of line items, and strings
 * for business, checkout command, currency, order number and tender type. The whole order, items
 * included, becomes one Gson JSON string that is compressed and written as a length followed by
 * the bytes. CREATOR reads those two values back in that order, then decompresses and parses them,
 * so reader and writer must agree on that order and on the Gson setup in Utils.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class CashRegisterOrder implements Parcelable {

    private static final String TAG = CashRegisterOrder.class.getSimpleName();

    /**
     * The amounts are boxed Integers, so each may be null; callers unboxing them to int must check
     * first.
     */
    public Integer change;
    public Integer subtotal;
    public Integer tax;
    public Integer tenderAmount;
    /**
     * May be null; toString then prints null.
     */
    public List<CashRegisterOrderItem> items;
    public String businessId;
    public String checkoutCmd;
    public String currency;
    public String orderNumber;
    public String tenderType;

    @Override
    public int describeContents() {
        return 0;
    }

    public CashRegisterOrder() {
        super();
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up in this
     * order.
     */
    public CashRegisterOrder(final Integer change, final Integer subtotal, final Integer tax, final Integer tenderAmount,
                             final List<CashRegisterOrderItem> items, final String businessId, final String checkoutCmd,
                             final String currency, final String orderNumber, final String tenderType) {
        this();

        this.change = change;
        this.subtotal = subtotal;
        this.tax = tax;
        this.tenderAmount = tenderAmount;
        this.items = items;
        this.businessId = businessId;
        this.checkoutCmd = checkoutCmd;
        this.currency = currency;
        this.orderNumber = orderNumber;
        this.tenderType = tenderType;
    }

    @Override
    public String toString() {
        // The items part uses the list's toString, which calls each item's toString in turn.
        return "CashRegisterOrder [change="
            + this.change
            + ", subtotal="
            + this.subtotal
            + ", tax="
            + this.tax
            + ", tenderAmount="
            + this.tenderAmount
            + ", items="
            + this.items
            + ", businessId="
            + this.businessId
            + ", checkoutCmd="
            + this.checkoutCmd
            + ", currency="
            + this.currency
            + ", orderNumber="
            + this.orderNumber
            + ", tenderType="
            + this.tenderType
            + "]";
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public Integer getChange() {
        return this.change;
    }

    public String getCheckoutCmd() {
        return this.checkoutCmd;
    }

    public String getCurrency() {
        return this.currency;
    }

    /**
     * Returns the stored list itself, so edits through it change this order.
     */
    public List<CashRegisterOrderItem> getItems() {
        return this.items;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public Integer getSubtotal() {
        return this.subtotal;
    }

    public Integer getTax() {
        return this.tax;
    }

    public Integer getTenderAmount() {
        return this.tenderAmount;
    }

    public String getTenderType() {
        return this.tenderType;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setChange(Integer change) {
        this.change = change;
    }

    public void setCheckoutCmd(String checkoutCmd) {
        this.checkoutCmd = checkoutCmd;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItems(List<CashRegisterOrderItem> items) {
        this.items = items;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setSubtotal(Integer subtotal) {
        this.subtotal = subtotal;
    }

    public void setTax(Integer tax) {
        this.tax = tax;
    }

    public void setTenderAmount(Integer tenderAmount) {
        this.tenderAmount = tenderAmount;
    }

    public void setTenderType(String tenderType) {
        this.tenderType = tenderType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();
        try {
            // Gson walks the items list too, so every item goes into this one JSON string, and the
            // items' own writeToParcel is not used.
            String jsonInString = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(jsonInString);
            // Length first. The reader sizes its buffer from this int, and readByteArray demands
            // that exact length.
            dest.writeInt(compressedData.length);
            dest.writeByteArray(compressedData);

            // Logs elapsed milliseconds, the JSON length in characters and the compressed length
            // in bytes.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTime) + " size:" + jsonInString.length() + " compressedSize:"+compressedData.length );
        } catch (IOException e) {
            // The exception is printed only; the caller sees a normal return.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<CashRegisterOrder> CREATOR = new Parcelable.Creator<CashRegisterOrder>() {
        public CashRegisterOrder createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // Mirrors the write order: count, then bytes.
            int size = in.readInt();
            byte[] lenBuf = new byte[size];
            in.readByteArray(lenBuf);
            try {
                String decompress  = Utils.decompress(lenBuf) ;
                Log.d(TAG, " MEASURE_TIME Received bytes "+size +" json size:"+decompress.length());
                // Rebuilds the order and its items from the decompressed JSON; fields missing from
                // it stay null.
                CashRegisterOrder obj = Utils.getGsonObject().fromJson(decompress, CashRegisterOrder.class);
                Log.d(TAG, " Gson Json string size:" + decompress.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTime));
                return obj;
            } catch (Exception e) {
                // Any failure here is printed, and the method falls through to return null.
                e.printStackTrace();
            }

            return null;
        }

        // Lets Parcel build typed arrays; slots start as null.
        public CashRegisterOrder[] newArray(int size) {
            return new CashRegisterOrder[size];
        }
    };

}
