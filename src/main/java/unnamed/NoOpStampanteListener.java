/*
 * StampanteListener whose stampaToast and riceviMessaggio overrides have empty bodies, so every
 * call is ignored.
 */
package unnamed;

import com.custom.posa.printers.StampanteListener;

public final class NoOpStampanteListener extends StampanteListener {
    @Override
    public final void stampaToast(String str) {
    }

    @Override
    public final void riceviMessaggio(StampanteListener.RispostaStampante rispostaStampante) {
    }
}
