/*
 * Row-processing error handler that throws every DataProcessingException it receives unchanged, so
 * the error goes to the code that called the parser.
 */
package unnamed;

import org.junit.jupiter.params.shadow.com.univocity.parsers.common.DataProcessingException;
import org.junit.jupiter.params.shadow.com.univocity.parsers.common.ParsingContext;
import org.junit.jupiter.params.shadow.com.univocity.parsers.common.RowProcessorErrorHandler;

public final class RethrowingErrorHandler implements RowProcessorErrorHandler {

    /**
     * The handler holds no state, so a single shared instance is enough for every caller.
     */
    public static final RethrowingErrorHandler INSTANCE = new RethrowingErrorHandler();

    @Override
    public final void handleError(DataProcessingException error, Object[] inputRow, ParsingContext context) {
        throw error;
    }
}
