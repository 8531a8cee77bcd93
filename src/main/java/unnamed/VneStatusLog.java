/*
 * Static alias of StringAppender.appendStatusAndLog: appends the VNE HTTP status to sb, then logs
 * sb.
 */
package unnamed;

import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEUtils;

public final class VneStatusLog {

    public static void appendStatus(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        StringAppender.appendStatusAndLog(utils, sb, vne);
    }
}
