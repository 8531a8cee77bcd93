/*
 * Typed wrapper: returns ReceiptLineUtils.parseJsonGson's result as the requested class.
 */
package unnamed;

public final class GsonParser {

    public static <T> T parse(String json, Class<T> type) {
        return ReceiptLineUtils.parseJsonGson(json, type);
    }
}
