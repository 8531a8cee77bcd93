/*
 * Reads a value for a configuration key from JUnit ConfigurationParameters, for the class held in
 * type, and returns it as an Optional.
 */
package unnamed;

import java.util.Optional;

import org.junit.platform.commons.logging.Logger;
import org.junit.platform.commons.logging.LoggerFactory;
import org.junit.platform.engine.ConfigurationParameters;

public final class ConfigurationValueReader<T> {
    public final Class<T> type;
    public static final Logger logger = LoggerFactory.getLogger(ConfigurationValueReader.class);

    public ConfigurationValueReader(Class<T> cls, String str) {
        this.type = cls;
        this.key = str;
    }

    public final String key;

    /**
     * Each Optional stage runs only when the one before produced a value, so an absent key or a
     * value rejected by the filter short-circuits to an empty Optional; the reader and str are
     * handed to the final stage.
     */
    public final Optional<T> getConfiguredValue(ConfigurationParameters configurationParameters, String str) {
        return configurationParameters.get(str).map(new ValueMapper(11)).filter(new ValueFilter(0)).flatMap(new ValueResolver(0, this, str));
    }
}
