package co.belvino.os.model;

/**
 * A public key stored for a capability provider, with the hash that identifies it.
 */
public class CapabilityProviderKeyInfo {
    public String keyHash;
    public String publicKey;
    public int capabilityId;

    public CapabilityProviderKeyInfo(String keyHash, String publicKey, int capabilityId) {
        this.keyHash = keyHash;
        this.publicKey = publicKey;
        this.capabilityId = capabilityId;
    }

    public String getKeyHash() {
        return keyHash;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
