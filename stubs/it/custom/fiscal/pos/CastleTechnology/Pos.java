// Stand-in for the Castle EFT-POS card terminal library (it.custom.fiscal.pos.CastleTechnology,
// vendor jar not served by any registry). No terminal is ever connected.
package it.custom.fiscal.pos.CastleTechnology;

public class Pos {

    public Pos() {
    }

    public void InitEftPos(int serverPort) {
    }

    public boolean IsConnectedToDevice() {
        return false;
    }

    /** Callers pay only when IsConnectedToDevice() is true, which it never is here. */
    public PosResponseData DoPayment(long amount) {
        throw new IllegalStateException("no EFT-POS terminal");
    }
}
