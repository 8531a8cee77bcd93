package com.custom.posa.dao.SolviTec;

/** Function codes of the CHS '$code|params#' protocol (SolviTecChsClient). */
public class SolviTecCmd {

    /** Disable (end of acceptance), "$9#" as CkSocket.Disable sends it. */
    public static final int FN_DISABLE = 9;

    /**
     * Codes the device sends on its own (events), queued apart from the command replies; the
     * same codes the CkSocket ReceiverThread dispatches as events.
     */
    public static final int[] FN_ASYNC_LIB = {100, 102, 103, 104, 105, 106, 107, 108, 109, 110, 113, 114, 115};
}
