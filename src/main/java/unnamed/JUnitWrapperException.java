/*
 * JUnitException subtype that carries only a message and a cause, passing both unchanged to its
 * parent.
 */
package unnamed;

import org.junit.platform.commons.JUnitException;

public final class JUnitWrapperException extends JUnitException {
    private static final long serialVersionUID = 1;

    public JUnitWrapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
