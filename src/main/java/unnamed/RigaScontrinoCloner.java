/*
 * Returns whatever ReceiptLineUtils.cloneRigaScontrino produces for the given receipt line.
 */
package unnamed;

import com.custom.posa.dao.RigaScontrino;

public final class RigaScontrinoCloner {

    public static RigaScontrino cloneRigaScontrino(RigaScontrino original) {
        return ReceiptLineUtils.cloneRigaScontrino(original);
    }
}
