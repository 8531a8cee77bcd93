/*
 * Holds the result of a session-key request: two Processor references, three Calendar timestamps,
 * and string fields for the PIN and MAC session keys, a reference number and a debit response
 * code. It is passed between components as a Parcelable. The whole object is turned into JSON with
 * the shared Gson instance from Utils, compressed, and written as a length followed by the bytes.
 * CREATOR reverses these steps in the same order. toString gives a log view that formats the
 * timestamps and hides the key values.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SessionKeysResponse implements Parcelable {

  /**
   * Log tag; because it is static, Gson leaves it out of the JSON, as it does CREATOR.
   */
  private static final String TAG = SessionKeysResponse.class.getSimpleName();
  public Processor acquirer;
  public Calendar authorizationAt;
  public Calendar createdAt;
  public String debitResponseCode;
  public String macSessionKey;
  public String pinSessionKey;
  public Processor processor;
  public String referenceNumber;
  public Calendar updatedAt;

  /**
   * Leaves every field null; Gson can use this constructor when it builds an instance in
   * createFromParcel.
   */
  public SessionKeysResponse() {
    super();
  }

  public SessionKeysResponse(Calendar authorizationAt, Calendar createdAt, Calendar updatedAt,
                             Processor acquirer, Processor processor, String pinSessionKey,
                             String macSessionKey, String referenceNumber,
                             String debitResponseCode) {
    super();
    this.authorizationAt = authorizationAt;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.acquirer = acquirer;
    this.processor = processor;
    this.pinSessionKey = pinSessionKey;
    this.macSessionKey = macSessionKey;
    this.referenceNumber = referenceNumber;
    this.debitResponseCode = debitResponseCode;
  }

  public String toString() {
    // A new formatter is made on each call and formats in its own default time zone and locale,
    // not the zone stored in each Calendar; it uses a 12-hour clock with a marker, so 14:05 prints
    // as 02:05 PM.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    StringBuilder builder = new StringBuilder();
    builder.append("SessionKeysResponse [authorizationAt=");
    // A null timestamp prints as the text null instead of failing on getTime().
    builder.append(authorizationAt == null ? "null" : sdf.format(authorizationAt.getTime()));
    builder.append(", createdAt=");
    builder.append(createdAt == null ? "null" : sdf.format(createdAt.getTime()));
    builder.append(", updatedAt=");
    builder.append(updatedAt == null ? "null" : sdf.format(updatedAt.getTime()));
    builder.append(", acquirer=");
    builder.append(acquirer);
    builder.append(", processor=");
    builder.append(processor);
    // Session key values are masked in the result; only whether they are set is shown.
    builder.append(", pinSessionKey=");
    builder.append(pinSessionKey == null ? "null" : "****");
    builder.append(", macSessionKey=");
    builder.append(macSessionKey == null ? "null" : "****");
    builder.append(", referenceNumber=");
    builder.append(referenceNumber);
    builder.append(", debitResponseCode=");
    builder.append(debitResponseCode);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    long time = System.currentTimeMillis();

    try {
      // Every field, including the nested Processor objects and both session keys, goes into one
      // JSON string; the masking in toString does not apply here.
      String json = Utils.getGsonObject().toJson(this);
      byte[] byteArray = Utils.compress(json);
      // The compressed length is written before the bytes, and createFromParcel reads them in this
      // same order; if compression throws IOException, nothing is written to dest and the trace is
      // only printed.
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

  public Processor getAcquirer() {
    return acquirer;
  }

  public Calendar getAuthorizationAt() {
    return authorizationAt;
  }

  public Calendar getCreatedAt() {
    return createdAt;
  }

  public String getDebitResponseCode() {
    return debitResponseCode;
  }

  public String getMacSessionKey() {
    return macSessionKey;
  }

  public String getPinSessionKey() {
    return pinSessionKey;
  }

  public Processor getProcessor() {
    return processor;
  }

  public String getReferenceNumber() {
    return referenceNumber;
  }

  public Calendar getUpdatedAt() {
    return updatedAt;
  }

  public void setAcquirer(Processor acquirer) {
    this.acquirer = acquirer;
  }

  public void setAuthorizationAt(Calendar authorizationAt) {
    this.authorizationAt = authorizationAt;
  }

  public void setCreatedAt(Calendar createdAt) {
    this.createdAt = createdAt;
  }

  public void setDebitResponseCode(String debitResponseCode) {
    this.debitResponseCode = debitResponseCode;
  }

  public void setMacSessionKey(String macSessionKey) {
    this.macSessionKey = macSessionKey;
  }

  public void setPinSessionKey(String pinSessionKey) {
    this.pinSessionKey = pinSessionKey;
  }

  public void setProcessor(Processor processor) {
    this.processor = processor;
  }

  public void setReferenceNumber(String referenceNumber) {
    this.referenceNumber = referenceNumber;
  }

  public void setUpdatedAt(Calendar updatedAt) {
    this.updatedAt = updatedAt;
  }

  public static final Parcelable.Creator<SessionKeysResponse> CREATOR =
          new Parcelable.Creator<SessionKeysResponse>() {
            public SessionKeysResponse createFromParcel(Parcel parcel) {
              long time = System.currentTimeMillis();

              // The length is read first so the array has exactly the stored size, which
              // readByteArray(byte[]) expects of its destination.
              int size = parcel.readInt();
              byte[] byteArray = new byte[size];

              parcel.readByteArray(byteArray);
              try {
                // Despite its name, this still holds the compressed bytes just read;
                // Utils.decompress turns them back into the JSON string.
                byte[] uncompressed = byteArray;
                String json = Utils.decompress(uncompressed);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());

                SessionKeysResponse object =
                        Utils.getGsonObject().fromJson(json, SessionKeysResponse.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time "
                        + (System.currentTimeMillis() - time));
                return object;
              } catch (Exception e) {
                e.printStackTrace();
              }
              return null;
            }

            public SessionKeysResponse[] newArray(int size) {
              return new SessionKeysResponse[size];
            }
          };
}
