/*
 * Describes one generated report (its period, generation time, type, title and two link strings)
 * and passes it between Android components as a Parcelable. Like the other model classes,
 * writeToParcel turns the object into JSON through the Gson instance from Utils, compresses it,
 * and writes the compressed length followed by the bytes. CREATOR.createFromParcel reads both back
 * in that order, then decompresses and parses them. Gson derives its JSON keys from these
 * underscored field names, so renaming a field changes the key it reads and writes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class ReportItem implements Parcelable {
    /**
     * The three times are boxed Long, so each may be null when absent from the JSON; unboxing one
     * into a long without a check would throw a NullPointerException.
     */
    public Long start_date;
    public Long end_date;
    public Long generated_at;
    public String report_type;
    public String title;
    /**
     * Both link fields are plain strings; nothing here checks their form.
     */
    public String google_url;
    public String s3_url;


    public ReportItem(Long start_date, Long end_date, Long generated_at, String report_type, String title, String google_url, String s3_url) {
        this();
        this.start_date = start_date;
        this.end_date = end_date;
        this.generated_at = generated_at;
        this.report_type = report_type;
        this.title = title;
        this.google_url = google_url;
        this.s3_url = s3_url;
    }

    public ReportItem() {
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null" because StringBuilder.append writes that for null
        // references.
        StringBuilder builder = new StringBuilder();
        builder.append("ReportItem [start_date=");
        builder.append(start_date);
        builder.append(", end_date=");
        builder.append(end_date);
        builder.append(", generated_at=");
        builder.append(generated_at);
        builder.append(", report_type=");
        builder.append(report_type);
        builder.append(", title=");
        builder.append(title);
        builder.append(", google_url=");
        builder.append(google_url);
        builder.append(", s3_url=");
        builder.append(s3_url);
        builder.append("]");
        return builder.toString();
    }


    public int describeContents() {
        return 0;
    }

    private static final String TAG = "ReportItem";
    public static final Parcelable.Creator<ReportItem> CREATOR = new Parcelable.Creator<ReportItem>() {
        public ReportItem createFromParcel(Parcel in) {
            long t = System.currentTimeMillis();
            // Reads the length written by writeToParcel first; the array must match the stored
            // length for readByteArray to fill it.
            int size = in.readInt();
            byte[] bytes = new byte[size];
            in.readByteArray(bytes);
            try {
                String json = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                ReportItem object = Utils.getGsonObject().fromJson(json, ReportItem.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - t));
                return object;
            } catch (Exception e) {
                // A failure to decompress or parse is printed, and the creator returns null for
                // this entry.
                e.printStackTrace();
                return null;
            }
        }

        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
        long t = System.currentTimeMillis();
        try {
            // Gson omits static fields, so TAG and CREATOR are not part of the JSON.
            String json = Utils.getGsonObject().toJson(this);
            byte[] adata = Utils.compress(json);
            out.writeInt(adata.length);
            out.writeByteArray(adata);
            // Logs elapsed milliseconds, the JSON character count and the compressed byte count,
            // for example size:300 compressedSize:180.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - t) + " size:" + json.length() + " compressedSize:" + adata.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public Long getEnd_date() {
        return end_date;
    }

    public Long getGenerated_at() {
        return generated_at;
    }

    public String getGoogle_url() {
        return google_url;
    }

    public String getReport_type() {
        return report_type;
    }

    public String getS3_url() {
        return s3_url;
    }

    public Long getStart_date() {
        return start_date;
    }

    public String getTitle() {
        return title;
    }

    public void setEnd_date(Long end_date) {
        this.end_date = end_date;
    }

    public void setGenerated_at(Long generated_at) {
        this.generated_at = generated_at;
    }

    public void setGoogle_url(String google_url) {
        this.google_url = google_url;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public void setS3_url(String s3_url) {
        this.s3_url = s3_url;
    }

    public void setStart_date(Long start_date) {
        this.start_date = start_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
