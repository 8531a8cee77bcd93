/*
 * Supplies an error message naming a value and the character it must not contain, built only when
 * get is called; for example "a;b" and ';' give "type or value 'a;b' must not contain ';'".
 */
package unnamed;

import java.util.function.Supplier;

public final class TypeValueNameSupplier implements Supplier {

    public final String value;
    public final char forbiddenChar;

    @Override
    public final Object get() {
        return String.format("type or value '%s' must not contain '%s'", value, forbiddenChar);
    }

    public TypeValueNameSupplier(String value, char forbiddenChar) {
        this.value = value;
        this.forbiddenChar = forbiddenChar;
    }
}
