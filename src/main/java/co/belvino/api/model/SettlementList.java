/*
 * Carries a list of UUIDs together with a TransactionListType and is passed between components as
 * a Parcelable. It turns itself into JSON through the Gson instance from Utils, compresses the
 * JSON, and writes a length and the bytes, which CREATOR reads back in the same order.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class SettlementList implements Parcelable {

  private static final String TAG = SettlementList.class.getSimpleName();
  /**
   * The no-argument constructor leaves this null; toString prints it as null, and an empty list as
   * [].
   */
  public List<UUID> ids;
  public TransactionListType type;

  public SettlementList() {
    super();
  }

  /**
   * Stores the given list reference as it is, so later changes to the caller's list show up here.
   */
  public SettlementList(List<UUID> ids, TransactionListType type) {
    super();
    this.ids = ids;
    this.type = type;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SettlementList [ids=");
    builder.append(ids);
    builder.append(", type=");
    builder.append(type);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    long time = System.currentTimeMillis();

    try {
      String json = Utils.getGsonObject().toJson(this);
      byte[] byteArray = Utils.compress(json);
      // The length comes before the bytes so createFromParcel can size its array; if compression
      // throws IOException, nothing is written and the trace is only printed.
      dest.writeInt(byteArray.length);
      dest.writeByteArray(byteArray);
      Log.d(TAG,
              " MEASURE_TIME Total write time " + (System.currentTimeMillis() - time) + " size:" + json
                      .length() + " compressedSize:" + byteArray.length);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public List<UUID> getIds() {
    return ids;
  }

  public TransactionListType getType() {
    return type;
  }

  public void setIds(List<UUID> ids) {
    this.ids = ids;
  }

  public void setType(TransactionListType type) {
    this.type = type;
  }

  public static final Parcelable.Creator<SettlementList> CREATOR =
          new Parcelable.Creator<SettlementList>() {
            public SettlementList createFromParcel(Parcel parcel) {
              long time = System.currentTimeMillis();

              int size = parcel.readInt();
              byte[] byteArray = new byte[size];

              parcel.readByteArray(byteArray);
              try {
                // These are still the compressed bytes as read; decompress yields the JSON text
                // that Gson maps back to a SettlementList.
                byte[] uncompressed = byteArray;
                String json = Utils.decompress(uncompressed);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());

                SettlementList object =
                        Utils.getGsonObject().fromJson(json, SettlementList.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time "
                        + (System.currentTimeMillis() - time));
                return object;
              } catch (Exception e) {
                e.printStackTrace();
              }
              return null;
            }

            public SettlementList[] newArray(int size) {
              return new SettlementList[size];
            }
          };
}
