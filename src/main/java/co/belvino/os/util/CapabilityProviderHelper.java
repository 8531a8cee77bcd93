/*
 * Stores and checks the RSA public keys of capability providers. A key arrives as line-broken text
 * on an Application; it is stripped of its first and last lines, inserted through the capability
 * content provider under the provider's id, and appended to the provider's in-memory key list. A
 * discount or transaction is checked by finding a stored key whose hash equals the hash in its
 * provider verification, then verifying a SHA256withRSA signature over its id followed by its
 * amount. Parse and verify failures are printed and turned into null or false rather than thrown.
 */
package co.belvino.os.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import co.belvino.api.model.Application;
import co.belvino.api.model.Discount;
import co.belvino.api.model.ProcessorResponse;
import co.belvino.api.model.ProviderVerification;
import co.belvino.api.model.Transaction;
import co.belvino.api.model.TransactionAmounts;
import co.belvino.os.model.CapabilityProvider;
import co.belvino.os.model.CapabilityProviderKeyInfo;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class CapabilityProviderHelper {
    public final static String TAG = "CapabilityHelper";
    public final static String COLUMN_HASH = "hash";
    public final static String COLUMN_PUBLIC_KEY = "public_key";
    public final static String COLUMN_CAPABILITY_ID = "capability_id";

    private static final String CUSTOM_CAPABILITY_PROVIDER_URI = "content://co.belvino.capability.contentprovider/providers";
    private static final String ENCODING_TYPE = "utf-8";
    private static final String ALGORITHM_TYPE = "RSA";

    /**
     * Decodes the Base64 text into X.509 SubjectPublicKeyInfo bytes and builds an RSA key from
     * them. Malformed Base64, a non-RSA key or a bad encoding all end in the catch and return
     * null.
     */
    public static PublicKey getPublicKey(String publicKey) {
        if (publicKey == null) {
            return null;
        }
        try {
            byte[] decodedBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedBytes);
            KeyFactory factory = KeyFactory.getInstance(ALGORITHM_TYPE);
            return factory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the stripped key text, or null when there is no key or the key text has two or three
     * lines. The hash saved with the key is taken from the processor response's verification, not
     * computed from the key.
     */
    public static String saveApplicationPublicKey(Context context, Application application, String aid, CapabilityProvider capabilityProvider, ProcessorResponse discountProcessorResponse) {
        if (application != null && application.getPublicKey() != null) {
            String publicKey = null;
            // With more than three lines, only the inner lines are joined: header, "AAA", "BBB",
            // footer gives "AAABBB". A single line is taken as bare Base64 as it stands.
            String[] publicKeyLines = application.getPublicKey().split("\n");
            if (publicKeyLines != null && publicKeyLines.length > 3) {
                publicKey = "";
                // skip the first and the last line
                for (int i = 1; i < publicKeyLines.length - 1; i++) {
                    publicKey += publicKeyLines[i];
                }
            } else if (publicKeyLines.length == 1) {
                publicKey = publicKeyLines[0];
            }
            if (publicKey == null) {
                return null;
            }

            // insert into content provider
            CapabilityProviderKeyInfo capabilityProviderKeyInfo = savePublicKey(context, capabilityProvider.getId(), discountProcessorResponse.getProviderVerification().getPublicKeyHash(), publicKey);
            if (capabilityProviderKeyInfo != null) {
                List<CapabilityProviderKeyInfo> keyInfos = capabilityProvider.getKeyInfo();
                if (keyInfos == null) {
                    keyInfos = new ArrayList<>();
                }
                // Appends without checking for an entry with the same hash, so saving the same key
                // twice adds it twice.
                keyInfos.add(capabilityProviderKeyInfo);
                // Set back explicitly, because when getKeyInfo returned null the new list has to
                // be attached to the provider.
                capabilityProvider.setKeyInfo(keyInfos);
            }
            return publicKey;
        }

        return null;
    }

    /**
     * Inserts hash, key and id into the provider's keys path under the capability content
     * provider. Key info is returned only when the insert yields a row URI; otherwise the result
     * is null.
     */
    public static CapabilityProviderKeyInfo savePublicKey(Context context, int id, String hash, String publicKey) {
        Uri uri = Uri.parse(CUSTOM_CAPABILITY_PROVIDER_URI + "/" + id + "/keys");
        ContentValues values = new ContentValues();
        values.put(COLUMN_HASH, hash);
        values.put(COLUMN_PUBLIC_KEY, publicKey);
        values.put(COLUMN_CAPABILITY_ID, id);
        Uri uir = context.getContentResolver().insert(uri, values);
        if (uir != null) {
            return new CapabilityProviderKeyInfo(hash, publicKey, id);
        }
        return null;
    }

    /**
     * The data is encoded as UTF-8 and the signature is Base64-decoded. Any exception, such as a
     * null key, bad Base64 or an invalid key, makes the result false.
     */
    public static boolean verify(PublicKey publicKey, String signature, String data) {
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(publicKey);
            byte[] dataBytes = data.getBytes(ENCODING_TYPE);
            sig.update(dataBytes, 0, dataBytes.length);
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true at the first stored key whose hash matches and whose signature checks out. It
     * returns false when the response, provider, verification or key list is missing or empty, or
     * when no matching key verifies. A matching key whose text cannot be parsed is skipped and the
     * loop continues.
     */
    public static boolean verifyDiscount(CapabilityProvider capabilityProvider, Discount discount) {
        boolean verified = false;
        ProcessorResponse processorResponse = discount.getProcessorResponse();
        if (processorResponse != null) {
            if (capabilityProvider != null) {
                ProviderVerification providerVerification = processorResponse.getProviderVerification();
                if (providerVerification != null) {
                    List<CapabilityProviderKeyInfo> keyInfos = capabilityProvider.getKeyInfo();
                    if (keyInfos != null && keyInfos.size() > 0) {
                        for (CapabilityProviderKeyInfo keyInfo : keyInfos) {
                            // match the verification's key hash with the stored key hash
                            String publicKeyHash = providerVerification.getPublicKeyHash();
                            if (keyInfo.getKeyHash() != null && keyInfo.getKeyHash().equals(publicKeyHash)) {
                                PublicKey publicKey = getPublicKey(keyInfo.getPublicKey());
                                if (publicKey != null) {
                                    // verify signatures
                                    String signature = providerVerification.getSignature();
                                    // discountID+ amount
                                    String data = discount.getId() + discount.getAmount();
                                    verified = verify(publicKey, signature, data);
                                    if (verified) {
                                        return true;
                                    }
                                } else {
                                    Log.d(TAG, " discount verification failed, checking with other key");
                                }
                            }
                        }
                    }
                }
            }
        }
        return verified;
    }

    public static boolean verifyTransaction(CapabilityProvider capabilityProvider, Transaction transaction) {
        boolean verified = false;
        ProcessorResponse processorResponse = transaction.getProcessorResponse();
        if (processorResponse != null) {
            if (capabilityProvider != null) {
                ProviderVerification providerVerification = processorResponse.getProviderVerification();
                if (providerVerification != null) {
                    List<CapabilityProviderKeyInfo> keyInfos = capabilityProvider.getKeyInfo();
                    if (keyInfos != null && keyInfos.size() > 0) {
                        for (CapabilityProviderKeyInfo keyInfo : keyInfos) {
                            // match the verification's key hash with the stored key hash
                            String publicKeyHash = providerVerification.getPublicKeyHash();
                            if (keyInfo.getKeyHash() != null && keyInfo.getKeyHash().equals(publicKeyHash)) {
                                PublicKey publicKey = getPublicKey(keyInfo.getPublicKey());
                                if (publicKey != null) {
                                    // verify signatures
                                    String signature = providerVerification.getSignature();
                                    // verify the signature
                                    // txnId + (txnAmount + tipAmount)
                                    TransactionAmounts txnAmount = transaction.getAmounts();
                                    long totalAmount = 0l;
                                    totalAmount += txnAmount.getTransactionAmount();
                                    totalAmount += txnAmount.getTipAmount();

                                    String payload = transaction.getId() + String.valueOf(totalAmount);
                                    verified = CapabilityProviderHelper.verify(publicKey, signature, payload);
                                    if (verified) {
                                        return true;
                                    }
                                } else {
                                    Log.d(TAG, " transaction verification failed, checking with other key");
                                }
                            }
                        }
                    }
                }
            }
        }
        return verified;
    }

    /**
     * Same as the String overload, but takes raw encoded key bytes; null gives null.
     */
    public static PublicKey getPublicKey(byte[] publicKeyBytes) {
        if (publicKeyBytes == null)
            return null;
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory factory = KeyFactory.getInstance(ALGORITHM_TYPE);
            return factory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
