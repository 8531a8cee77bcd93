package co.belvino.api.model;

/**
 * Processor answer to a transaction or discount; carries the provider's signature.
 */
public class ProcessorResponse {
    public ProviderVerification providerVerification;
    public String statusMessage;

    public ProviderVerification getProviderVerification() {
        return providerVerification;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
