/*
 * Handles the reply to the VNE levels request sent by LevelsInitResponse. It reads the last
 * message from SolviTecVNE.VNEUtils, parses it into VNEResponseLevels and copies stacker note
 * counts into the shared amounts array. It then posts either CashboxInfoCallback or
 * CashboxLevelsErrorCallback, both given this object, to the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.DetailNotesStacker;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseLevels;

import java.util.concurrent.Callable;

import unnamed.JsonHelper;
import unnamed.VneStatusLog;

public final class VneLevelsCallable implements Callable
{
    public final LevelsInitResponse owner;
    public final int[] amounts;
    public VneLevelsCallable(final LevelsInitResponse owner, final int[] amounts)
    {
        this.owner = owner;
        this.amounts = amounts;
    }

    @Override
    public Object call()
    {
        boolean scanning = StaticState.scanning;

        String message = SolviTecVNE.VNEUtils.getMessageResult();
        VNEResponseLevels info = (VNEResponseLevels) JsonHelper.parseJsonGson(message, VNEResponseLevels.class);


        // The message is parsed before this check; only a non-empty one is appended to the status
        // log.
        if (message.length() > 0)
        {
            SolviTecVNE vne = StaticState.VNE;
            VneStatusLog.appendStatus(SolviTecVNE.VNEUtils, new StringBuilder().append("VNE ").append(message).append(" getStatusHTTP() "), vne);
        }

        //i tagli < 5 euro restano a zero, le banconote partono dall'indice 8
        int offest = 3;
        // An unparsable reply posts the error callback and leaves amounts untouched.
        if (info == null)
        {
            owner.activity.runOnUiThread(new CashboxLevelsErrorCallback(this));
            return null;
        }
        DetailNotesStacker detailNotesStacker = info.recycler.detailNotesStacker;
        // With offset 3, slots 8 to 12 receive Note500 to Note10000; for example, amounts[5 + 3] =
        // amounts[8] gets Note500. The other slots keep their values.
        amounts[ 5 + offest] = detailNotesStacker.Note500;
        amounts[ 6 + offest] = detailNotesStacker.Note1000;
        amounts[ 7 + offest] = detailNotesStacker.Note2000;
        amounts[ 8 + offest] = detailNotesStacker.Note5000;
        amounts[ 9 + offest] = detailNotesStacker.Note10000;

        // Success depends on the HTTP status of the last VNE call, not only on parsing. Any status
        // other than 200 posts the error callback even though amounts was already filled.
        if (SolviTecVNE.VNEUtils.getStatusHTTP() == 200)
        {
            owner.activity.runOnUiThread(new CashboxInfoCallback(this));
        } else
        {
            owner.activity.runOnUiThread(new CashboxLevelsErrorCallback(this));
        }

        return null;
    }
}
