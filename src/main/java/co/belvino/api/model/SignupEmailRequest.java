/*
 * Carries sign-up details: first and last name, email, a signup code, business and organization
 * UUIDs, and a UserRole for the organization. It is passed as a Parcelable. The whole object is
 * converted to JSON with the Utils Gson instance, compressed, and written as its length and then
 * its bytes. CREATOR reads the length and bytes, decompresses them and lets Gson rebuild the
 * object. The getters and setters only read and write the public fields, which Gson accesses
 * directly.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.UUID;

public class SignupEmailRequest implements Parcelable {

  private static final String TAG = SignupEmailRequest.class.getSimpleName();
  public UUID businessId;
  public String email;
  public String firstName;
  public String lastName;
  public UUID organizationId;
  public UserRole organizationRole;
  public String signupCode;

  /**
   * Leaves every field null; Gson can use this constructor when parsing.
   */
  public SignupEmailRequest() {
    super();
  }

  /**
   * The parameters run names, email, signup code, then the two UUIDs and the role, which differs
   * from the field declaration order, so calls must follow this list.
   */
  public SignupEmailRequest(String firstName, String lastName, String email, String signupCode,
                            UUID businessId, UUID organizationId, UserRole organizationRole) {
    super();
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.signupCode = signupCode;
    this.businessId = businessId;
    this.organizationId = organizationId;
    this.organizationRole = organizationRole;
  }

  /**
   * Prints every field as stored, including signupCode and email, with null for unset values.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SignupEmailRequest [firstName=");
    builder.append(firstName);
    builder.append(", lastName=");
    builder.append(lastName);
    builder.append(", email=");
    builder.append(email);
    builder.append(", signupCode=");
    builder.append(signupCode);
    builder.append(", businessId=");
    builder.append(businessId);
    builder.append(", organizationId=");
    builder.append(organizationId);
    builder.append(", organizationRole=");
    builder.append(organizationRole);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    long time = System.currentTimeMillis();

    try {
      String json = Utils.getGsonObject().toJson(this);
      byte[] byteArray = Utils.compress(json);
      // The length comes first and then the bytes, the order CREATOR expects; if compression
      // throws IOException, nothing reaches dest.
      dest.writeInt(byteArray.length);
      dest.writeByteArray(byteArray);
      // Debug line with the elapsed milliseconds, the JSON character count and the compressed byte
      // count.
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

  public UUID getBusinessId() {
    return businessId;
  }

  public String getEmail() {
    return email;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public UUID getOrganizationId() {
    return organizationId;
  }

  public UserRole getOrganizationRole() {
    return organizationRole;
  }

  public String getSignupCode() {
    return signupCode;
  }

  /**
   * Assigns the given UUID to businessId; passing null clears it.
   */
  public void setBusinessId(UUID uuid) {
    businessId = uuid;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setOrganizationId(UUID organizationId) {
    this.organizationId = organizationId;
  }

  public void setOrganizationRole(UserRole organizationRole) {
    this.organizationRole = organizationRole;
  }

  public void setSignupCode(String signupCode) {
    this.signupCode = signupCode;
  }

  public static final Parcelable.Creator<SignupEmailRequest> CREATOR =
          new Parcelable.Creator<SignupEmailRequest>() {
            public SignupEmailRequest createFromParcel(Parcel parcel) {
              long time = System.currentTimeMillis();

              // Allocates an array of the written length so readByteArray gets a destination of
              // matching size.
              int size = parcel.readInt();
              byte[] byteArray = new byte[size];

              parcel.readByteArray(byteArray);
              try {
                // Holds the compressed bytes unchanged; only decompress turns them into JSON.
                byte[] uncompressed = byteArray;
                String json = Utils.decompress(uncompressed);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());

                SignupEmailRequest object =
                        Utils.getGsonObject().fromJson(json, SignupEmailRequest.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time "
                        + (System.currentTimeMillis() - time));
                return object;
              } catch (Exception e) {
                e.printStackTrace();
              }
              return null;
            }

            public SignupEmailRequest[] newArray(int size) {
              return new SignupEmailRequest[size];
            }
          };
}
