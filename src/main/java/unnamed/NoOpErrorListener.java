/*
 * Accepts SolviTec error messages and discards them; errorReceived does nothing.
 */
package unnamed;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/**
 * No-op error listener.
 */
public final class NoOpErrorListener implements SolviTecWrapper.OnError {
    @Override
    public final void errorReceived(String msg) {
    }
}
