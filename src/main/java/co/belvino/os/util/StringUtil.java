package co.belvino.os.util;

/**
 * String checks used when reading setting attributes.
 */
public class StringUtil {

    /**
     * True only for "true" in any letter case; null and every other value give false.
     */
    public static boolean isStringValueTrue(String value) {
        return value != null && value.equalsIgnoreCase("true");
    }

    /**
     * True when the string is neither null nor empty.
     */
    public static boolean notEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
