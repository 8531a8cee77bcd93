/*
 * Implements the BooleanString annotation interface with an ordinary object, so the true and false
 * word lists come from constructor arguments rather than from an annotated element.
 */
package unnamed;

import java.lang.annotation.Annotation;

import org.junit.jupiter.params.shadow.com.univocity.parsers.annotations.BooleanString;
import org.junit.jupiter.params.shadow.com.univocity.parsers.common.ArgumentUtils;

public final class BooleanStringAnnotation implements BooleanString {
    public final String[] trueValues;
    public final String[] falseValues;

    public BooleanStringAnnotation(String[] trueValues, String[] falseValues) {
        this.trueValues = trueValues;
        this.falseValues = falseValues;
    }

    @Override
    public final String[] falseStrings() {
        // A null array is reported as the shared empty array, so callers of either getter never
        // receive null.
        return this.falseValues == null ? ArgumentUtils.EMPTY_STRING_ARRAY : this.falseValues;
    }

    @Override
    public final String[] trueStrings() {
        return this.trueValues == null ? ArgumentUtils.EMPTY_STRING_ARRAY : this.trueValues;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return BooleanString.class;
    }
}
