/*
 * Describes one line of a cash-register order and sends it across Android Parcels as compressed
 * JSON. It holds integer amounts such as price, quantity, tax and a running subtotal, two nested
 * lists, and several descriptive strings. The Gson instance in Utils produces the JSON, which is
 * compressed and written as a byte count followed by the bytes. CREATOR reads them back in the
 * same order. When an item sits inside a CashRegisterOrder, Gson serializes it as part of the
 * order's JSON, and this class's parcel methods are not used for that case.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class CashRegisterOrderItem implements Parcelable {

    /**
     * Tag from the simple class name, used only by the debug timing logs.
     */
    private static final String TAG = CashRegisterOrderItem.class.getSimpleName();

    /**
     * Boxed Integers: any of these may be null, so unboxing needs a null check.
     */
    public Integer amount;
    public Integer price;
    public Integer quantity;
    /**
     * Stored as given; nothing in this class computes it from price, quantity or tax.
     */
    public Integer runningSubtotal;
    public Integer itemTypeCount;
    public Integer tax;
    /**
     * Gson serializes each element's fields inside this item's JSON.
     */
    public List<CashRegisterOrderItemContains> contains;
    public List<String> wikipediaTagsList;
    public String category;
    public String cmd;
    public String itemCategory;
    public String itemClean;
    public String itemType;
    public String msg;
    public String name;
    public String registerItemLong;

    @Override
    public int describeContents() {
        return 0;
    }

    public CashRegisterOrderItem() {
        super();
    }

    /**
     * Both lists are kept by reference, not copied, so the caller's later edits affect this item.
     */
    public CashRegisterOrderItem(final Integer amount, final Integer price, final Integer quantity, final Integer runningSubtotal,
                                 final Integer itemTypeCount, final Integer tax, final List<CashRegisterOrderItemContains> contains,
                                 final List<String> wikipediaTagsList,
                                 final String category, final String cmd, final String itemCategory, final String itemClean,
                                 final String itemType, final String msg, final String name, final String registerItemLong) {
        this();

        this.amount = amount;
        this.price = price;
        this.quantity = quantity;
        this.runningSubtotal = runningSubtotal;
        this.itemTypeCount = itemTypeCount;
        this.tax = tax;
        this.contains = contains;
        this.wikipediaTagsList = wikipediaTagsList;
        this.category = category;
        this.cmd = cmd;
        this.itemCategory = itemCategory;
        this.itemClean = itemClean;
        this.itemType = itemType;
        this.msg = msg;
        this.name = name;
        this.registerItemLong = registerItemLong;
    }

    @Override
    public String toString() {
        // The two lists print through their own toString, which calls each element's toString.
        return "CashRegisterOrderItem [amount="
            + this.amount
            + ", price="
            + this.price
            + ", quantity="
            + this.quantity
            + ", runningSubtotal="
            + this.runningSubtotal
            + ", itemTypeCount="
            + this.itemTypeCount
            + ", tax="
            + this.tax
            + ", contains="
            + this.contains
            + ", wikipediaTagsList="
            + this.wikipediaTagsList
            + ", category="
            + this.category
            + ", cmd="
            + this.cmd
            + ", itemCategory="
            + this.itemCategory
            + ", itemClean="
            + this.itemClean
            + ", itemType="
            + this.itemType
            + ", msg="
            + this.msg
            + ", name="
            + this.name
            + ", registerItemLong="
            + this.registerItemLong
            + "]";
    }

    public Integer getAmount() {
        return this.amount;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCmd() {
        return this.cmd;
    }

    /**
     * Returns the live list; changes through it alter this item.
     */
    public List<CashRegisterOrderItemContains> getContains() {
        return this.contains;
    }

    public String getItemCategory() {
        return this.itemCategory;
    }

    public String getItemClean() {
        return this.itemClean;
    }

    public String getItemType() {
        return this.itemType;
    }

    public Integer getItemTypeCount() {
        return this.itemTypeCount;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPrice() {
        return this.price;
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    public String getRegisterItemLong() {
        return this.registerItemLong;
    }

    public Integer getRunningSubtotal() {
        return this.runningSubtotal;
    }

    public Integer getTax() {
        return this.tax;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getWikipediaTagsList() {
        return this.wikipediaTagsList;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setContains(List<CashRegisterOrderItemContains> contains) {
        this.contains = contains;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public void setItemClean(String itemClean) {
        this.itemClean = itemClean;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemTypeCount(Integer itemTypeCount) {
        this.itemTypeCount = itemTypeCount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setRegisterItemLong(String registerItemLong) {
        this.registerItemLong = registerItemLong;
    }

    public void setRunningSubtotal(Integer runningSubtotal) {
        this.runningSubtotal = runningSubtotal;
    }

    public void setTax(Integer tax) {
        this.tax = tax;
    }

    public void setWikipediaTagsList(List<String> wikipediaTagsList) {
        this.wikipediaTagsList = wikipediaTagsList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();
        try {
            // Serializes both nested lists along with the scalar fields.
            String jsonInString = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(jsonInString);
            // The reader sizes its buffer from this int, and readByteArray demands that exact
            // length.
            dest.writeInt(compressedData.length);
            dest.writeByteArray(compressedData);

            // Logs elapsed time, the JSON character count and the compressed byte count.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTime) + " size:" + jsonInString.length() + " compressedSize:"+compressedData.length );
        } catch (IOException e) {
            // The IOException is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<CashRegisterOrderItem> CREATOR = new Parcelable.Creator<CashRegisterOrderItem>() {
        public CashRegisterOrderItem createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // Reads in writer order: the int count, then the bytes.
            int size = in.readInt();
            byte[] lenBuf = new byte[size];
            in.readByteArray(lenBuf);
            try {
                String decompress  = Utils.decompress(lenBuf) ;
                Log.d(TAG, " MEASURE_TIME Received bytes "+size +" json size:"+decompress.length());
                // Fields missing from the JSON remain null.
                CashRegisterOrderItem obj = Utils.getGsonObject().fromJson(decompress, CashRegisterOrderItem.class);
                Log.d(TAG, " Gson Json string size:" + decompress.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTime));
                return obj;
            } catch (Exception e) {
                // Any exception from decompression or parsing is printed, and the method returns
                // null.
                e.printStackTrace();
            }

            return null;
        }

        // Lets Parcel build typed arrays; slots start as null.
        public CashRegisterOrderItem[] newArray(int size) {
            return new CashRegisterOrderItem[size];
        }
    };

}
