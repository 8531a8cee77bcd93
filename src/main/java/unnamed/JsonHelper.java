/*
 * Untyped wrapper: forwards to ReceiptLineUtils.parseJsonGson and returns a plain Object.
 */
package unnamed;

public final class JsonHelper {

    public static Object parseJsonGson(String json, Class type) {
        return ReceiptLineUtils.parseJsonGson(json, type);
    }
}
