/*
 * Describes a settlement range by two boxed Long times, a TransactionRangeType, and the UUIDs of a
 * first and a last transaction. Like the other model classes here, it is parceled as compressed
 * JSON. writeToParcel serializes the object with the Utils Gson instance, compresses it, and
 * writes the length and then the bytes; CREATOR decompresses and parses in that order. Any of the
 * fields may be null.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.UUID;

public class SettlementRange implements Parcelable {

  private static final String TAG = SettlementRange.class.getSimpleName();
  /**
   * Boxed so that an unset time can stay null; assigning a null getEndTimeSec() result to a long
   * throws NullPointerException.
   */
  public Long endTimeSec;
  public UUID firstTransactionId;
  public UUID lastTransactionId;
  public Long startTimeSec;
  public TransactionRangeType type;

  public SettlementRange() {
    super();
  }

  /**
   * The parameters come in a different order from the fields: the times first, then the type, then
   * the two transaction ids.
   */
  public SettlementRange(Long startTimeSec, Long endTimeSec, TransactionRangeType type,
                         UUID firstTransactionId, UUID lastTransactionId) {
    super();
    this.startTimeSec = startTimeSec;
    this.endTimeSec = endTimeSec;
    this.type = type;
    this.firstTransactionId = firstTransactionId;
    this.lastTransactionId = lastTransactionId;
  }

  /**
   * Null fields print as null; startTimeSec 100 and endTimeSec 200 with nothing else set gives
   * SettlementRange [startTimeSec=100, endTimeSec=200, type=null, firstTransactionId=null,
   * lastTransactionId=null].
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SettlementRange [startTimeSec=");
    builder.append(startTimeSec);
    builder.append(", endTimeSec=");
    builder.append(endTimeSec);
    builder.append(", type=");
    builder.append(type);
    builder.append(", firstTransactionId=");
    builder.append(firstTransactionId);
    builder.append(", lastTransactionId=");
    builder.append(lastTransactionId);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    long time = System.currentTimeMillis();

    try {
      String json = Utils.getGsonObject().toJson(this);
      byte[] byteArray = Utils.compress(json);
      // Writes the compressed length and then the bytes; if compression fails, dest is left
      // untouched and only the trace is printed.
      dest.writeInt(byteArray.length);
      dest.writeByteArray(byteArray);
      // Logs the elapsed milliseconds, the JSON length in characters and the compressed length in
      // bytes; a 1200-character JSON compressed to 400 bytes logs size:1200 compressedSize:400.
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

  public Long getEndTimeSec() {
    return endTimeSec;
  }

  public UUID getFirstTransactionId() {
    return firstTransactionId;
  }

  public UUID getLastTransactionId() {
    return lastTransactionId;
  }

  public Long getStartTimeSec() {
    return startTimeSec;
  }

  public TransactionRangeType getType() {
    return type;
  }

  public void setEndTimeSec(Long endTimeSec) {
    this.endTimeSec = endTimeSec;
  }

  public void setFirstTransactionId(UUID firstTransactionId) {
    this.firstTransactionId = firstTransactionId;
  }

  public void setLastTransactionId(UUID lastTransactionId) {
    this.lastTransactionId = lastTransactionId;
  }

  public void setStartTimeSec(Long startTimeSec) {
    this.startTimeSec = startTimeSec;
  }

  public void setType(TransactionRangeType type) {
    this.type = type;
  }

  public static final Parcelable.Creator<SettlementRange> CREATOR =
          new Parcelable.Creator<SettlementRange>() {
            public SettlementRange createFromParcel(Parcel parcel) {
              long time = System.currentTimeMillis();

              // The read order must mirror writeToParcel: the length first, then an array of
              // exactly that size.
              int size = parcel.readInt();
              byte[] byteArray = new byte[size];

              parcel.readByteArray(byteArray);
              try {
                byte[] uncompressed = byteArray;
                String json = Utils.decompress(uncompressed);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());

                SettlementRange object =
                        Utils.getGsonObject().fromJson(json, SettlementRange.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time "
                        + (System.currentTimeMillis() - time));
                return object;
              } catch (Exception e) {
                e.printStackTrace();
              }
              return null;
            }

            public SettlementRange[] newArray(int size) {
              return new SettlementRange[size];
            }
          };
}
