/*
 * Registers as both a JUnit Jupiter ArgumentsProvider and an AnnotationConsumer of CsvSource
 * annotations.
 */
package unnamed;

import org.junit.jupiter.params.provider.ArgumentsProvider;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.support.AnnotationConsumer;

public final class CsvArgumentsProvider implements ArgumentsProvider, AnnotationConsumer<CsvSource> {
}
