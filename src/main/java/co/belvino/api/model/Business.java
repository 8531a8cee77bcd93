package co.belvino.api.model;

import java.util.List;
import java.util.Map;

/**
 * A business with its setting attributes and stores.
 */
public class Business {
    public Map<String, String> attributes;
    public List<Store> stores;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<Store> getStores() {
        return stores;
    }
}
