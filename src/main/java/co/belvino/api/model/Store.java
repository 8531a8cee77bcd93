package co.belvino.api.model;

import java.util.Map;

/**
 * A store of a business, with its processor, acquirer and setting attributes.
 */
public class Store {
    public Processor processor;
    public Processor acquirer;
    public Map<String, String> attributes;

    public Processor getProcessor() {
        return processor;
    }

    public Processor getAcquirer() {
        return acquirer;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
