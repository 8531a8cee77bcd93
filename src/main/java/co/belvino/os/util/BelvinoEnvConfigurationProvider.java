package co.belvino.os.util;

import co.belvino.os.model.BelvinoEnv;

/**
 * Tells which environment the device runs against.
 */
public interface BelvinoEnvConfigurationProvider {
    BelvinoEnv getCurrent();
}
