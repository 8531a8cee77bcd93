/*
 * Same as VneStatusLog under another name; both delegate unchanged to
 * StringAppender.appendStatusAndLog.
 */
package unnamed;

import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEUtils;

public final class VneStatusLogger {

    public static void logStatus(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        StringAppender.appendStatusAndLog(utils, sb, vne);
    }
}
