/*
 * Pairs a SettlementList, held in includeExcludeList, with a SettlementRange and parcels both
 * together. writeToParcel turns the whole request, nested objects included, into one JSON string
 * with the Utils Gson instance, compresses it, and writes the length and then the bytes. The
 * nested classes' own writeToParcel methods are therefore not used on this path.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class SettlementRequest implements Parcelable {

  private static final String TAG = SettlementRequest.class.getSimpleName();
  public SettlementList includeExcludeList;
  public SettlementRange range;

  public SettlementRequest() {
    super();
  }

  /**
   * Keeps references to the given objects, so later changes made to them through other references
   * show up here too.
   */
  public SettlementRequest(SettlementList includeExcludeList, SettlementRange range) {
    super();
    this.includeExcludeList = includeExcludeList;
    this.range = range;
  }

  /**
   * Relies on the nested toString methods, so the result embeds their full SettlementList [...]
   * and SettlementRange [...] texts, or null when a field is unset.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SettlementRequest [includeExcludeList=");
    builder.append(includeExcludeList);
    builder.append(", range=");
    builder.append(range);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    long time = System.currentTimeMillis();

    try {
      String json = Utils.getGsonObject().toJson(this);
      byte[] byteArray = Utils.compress(json);
      // The int length and the bytes must stay in this order for CREATOR; if compression throws
      // IOException, nothing is written.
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

  public SettlementList getIncludeExcludeList() {
    return includeExcludeList;
  }

  public SettlementRange getRange() {
    return range;
  }

  public void setIncludeExcludeList(SettlementList includeExcludeList) {
    this.includeExcludeList = includeExcludeList;
  }

  public void setRange(SettlementRange range) {
    this.range = range;
  }

  public static final Parcelable.Creator<SettlementRequest> CREATOR =
          new Parcelable.Creator<SettlementRequest>() {
            public SettlementRequest createFromParcel(Parcel parcel) {
              long time = System.currentTimeMillis();

              int size = parcel.readInt();
              byte[] byteArray = new byte[size];

              parcel.readByteArray(byteArray);
              try {
                // These bytes are still compressed; decompress restores the JSON, and Gson
                // rebuilds the nested list and range from it directly.
                byte[] uncompressed = byteArray;
                String json = Utils.decompress(uncompressed);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());

                SettlementRequest object =
                        Utils.getGsonObject().fromJson(json, SettlementRequest.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time "
                        + (System.currentTimeMillis() - time));
                return object;
              } catch (Exception e) {
                e.printStackTrace();
              }
              return null;
            }

            public SettlementRequest[] newArray(int size) {
              return new SettlementRequest[size];
            }
          };
}
