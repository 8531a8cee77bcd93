package co.belvino.os.model;

/**
 * Environment the device runs against, named by the first line of .belvino_env.
 */
public enum BelvinoEnv {
    CI("ci"),
    LIVE("live");

    private String env;

    BelvinoEnv(String env) {
        this.env = env;
    }

    public String env() {
        return env;
    }

    /**
     * Exact match on the environment name. Returns null for a null or unknown name.
     */
    public static BelvinoEnv findByEnv(String env) {
        for (BelvinoEnv val : BelvinoEnv.values()) {
            if (val.env().equals(env)) {
                return val;
            }
        }
        return null;
    }
}
