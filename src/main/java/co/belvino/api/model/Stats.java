/*
 * Models one node of statistics. It holds business, store and terminal ids as boxed Longs, a date,
 * a StatTimeUnit, a facet, a layout, texts for type, label and heading, and a list of StatsItem
 * entries. Its list of child Stats in breakDowns makes the structure a tree. writeToParcel turns
 * the root and all its descendants into a single JSON string with the Utils Gson instance,
 * compresses it, and writes the length and then the bytes. CREATOR decompresses and parses this
 * back into a full tree.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class Stats implements Parcelable {

  private static final String TAG = Stats.class.getSimpleName();
  public String breakDownId;
  /**
   * Child nodes of the same type; each may carry its own items and further breakDowns, and Gson
   * walks them recursively on both write and read.
   */
  public List<Stats> breakDowns;
  public Long businessId;
  /**
   * Boxed, like the three id fields, so an unset value stays null instead of becoming 0.
   */
  public Long date;
  public StatsFacet facet;
  public String heading;
  public List<StatsItem> items;
  public String label;
  public StatsLayout layout;
  public Long storeId;
  public Long terminalId;
  public StatTimeUnit timeUnit;
  public String type;

  public Stats() {
    super();
  }

  /**
   * Takes breakDowns and items first, then the ids, the date and the enums, then the four strings,
   * an order that differs from the field declarations.
   */
  public Stats(List<Stats> breakDowns, List<StatsItem> items, Long businessId, Long storeId,
               Long terminalId, Long date, StatTimeUnit timeUnit, StatsFacet facet,
               StatsLayout layout, String breakDownId, String type, String label, String heading) {
    super();
    this.breakDowns = breakDowns;
    this.items = items;
    this.businessId = businessId;
    this.storeId = storeId;
    this.terminalId = terminalId;
    this.date = date;
    this.timeUnit = timeUnit;
    this.facet = facet;
    this.layout = layout;
    this.breakDownId = breakDownId;
    this.type = type;
    this.label = label;
    this.heading = heading;
  }

  /**
   * Recurses through breakDowns, because List.toString calls toString on each child, so a deep
   * tree yields a correspondingly long string.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Stats [breakDowns=");
    builder.append(breakDowns);
    builder.append(", items=");
    builder.append(items);
    builder.append(", businessId=");
    builder.append(businessId);
    builder.append(", storeId=");
    builder.append(storeId);
    builder.append(", terminalId=");
    builder.append(terminalId);
    builder.append(", date=");
    builder.append(date);
    builder.append(", timeUnit=");
    builder.append(timeUnit);
    builder.append(", facet=");
    builder.append(facet);
    builder.append(", layout=");
    builder.append(layout);
    builder.append(", breakDownId=");
    builder.append(breakDownId);
    builder.append(", type=");
    builder.append(type);
    builder.append(", label=");
    builder.append(label);
    builder.append(", heading=");
    builder.append(heading);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    long time = System.currentTimeMillis();

    try {
      String json = Utils.getGsonObject().toJson(this);
      byte[] byteArray = Utils.compress(json);
      // The length is written before the bytes, matching the reads in CREATOR; a compression
      // IOException leaves dest unwritten and only prints the trace.
      dest.writeInt(byteArray.length);
      dest.writeByteArray(byteArray);
      // The logged sizes cover the whole tree, since the child Stats are in the same JSON.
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

  public String getBreakDownId() {
    return breakDownId;
  }

  public List<Stats> getBreakDowns() {
    return breakDowns;
  }

  public Long getBusinessId() {
    return businessId;
  }

  public Long getDate() {
    return date;
  }

  public StatsFacet getFacet() {
    return facet;
  }

  public String getHeading() {
    return heading;
  }

  public List<StatsItem> getItems() {
    return items;
  }

  public String getLabel() {
    return label;
  }

  public StatsLayout getLayout() {
    return layout;
  }

  public Long getStoreId() {
    return storeId;
  }

  public Long getTerminalId() {
    return terminalId;
  }

  public StatTimeUnit getTimeUnit() {
    return timeUnit;
  }

  public String getType() {
    return type;
  }

  public void setBreakDownId(String breakDownId) {
    this.breakDownId = breakDownId;
  }

  public void setBreakDowns(List<Stats> breakDowns) {
    this.breakDowns = breakDowns;
  }

  public void setBusinessId(Long businessId) {
    this.businessId = businessId;
  }

  public void setDate(Long date) {
    this.date = date;
  }

  public void setFacet(StatsFacet facet) {
    this.facet = facet;
  }

  public void setHeading(String heading) {
    this.heading = heading;
  }

  public void setItems(List<StatsItem> items) {
    this.items = items;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLayout(StatsLayout layout) {
    this.layout = layout;
  }

  public void setStoreId(Long storeId) {
    this.storeId = storeId;
  }

  public void setTerminalId(Long terminalId) {
    this.terminalId = terminalId;
  }

  public void setTimeUnit(StatTimeUnit timeUnit) {
    this.timeUnit = timeUnit;
  }

  /**
   * Sets the free-form type string, which is separate from the enum-typed timeUnit, facet and
   * layout.
   */
  public void setType(String string) {
    type = string;
  }

  public static final Parcelable.Creator<Stats> CREATOR =
          new Parcelable.Creator<Stats>() {
            public Stats createFromParcel(Parcel parcel) {
              long time = System.currentTimeMillis();

              // Reads the length, then fills an array of exactly that size, in the order
              // writeToParcel wrote them.
              int size = parcel.readInt();
              byte[] byteArray = new byte[size];

              parcel.readByteArray(byteArray);
              try {
                // These bytes are still compressed; decompress yields the JSON of the full tree.
                byte[] uncompressed = byteArray;
                String json = Utils.decompress(uncompressed);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());

                Stats object =
                        Utils.getGsonObject().fromJson(json, Stats.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time "
                        + (System.currentTimeMillis() - time));
                return object;
              } catch (Exception e) {
                e.printStackTrace();
              }
              return null;
            }

            public Stats[] newArray(int size) {
              return new Stats[size];
            }
          };
}
