package co.belvino.os.model;

/**
 * An accessory provider service (package and class to bind). Equal package and class names make
 * equal providers, so AccessoryProviderServiceHelper's cache keeps one binding per provider.
 */
public class AccessoryProvider {
    public String packageName;
    public String className;

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessoryProvider)) return false;
        AccessoryProvider other = (AccessoryProvider) o;
        return (packageName == null ? other.packageName == null : packageName.equals(other.packageName))
                && (className == null ? other.className == null : className.equals(other.className));
    }

    @Override
    public int hashCode() {
        return 31 * (packageName == null ? 0 : packageName.hashCode()) + (className == null ? 0 : className.hashCode());
    }
}
