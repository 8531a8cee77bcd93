/*
 * Packs the cashbox denominations, their currency codes and the levels held in the callable's
 * amounts into a map. It delivers the map to the owner's array callback, posted to the UI thread
 * or called directly depending on owner.onUiThread.
 */
package com.custom.posa.dao.SolviTec;

import java.util.HashMap;

public final class CashboxInfoCallback implements Runnable {
    public final VneLevelsCallable namedCallable;

    public CashboxInfoCallback(VneLevelsCallable vneLevelsCallable) {
        this.namedCallable = vneLevelsCallable;
    }

    @Override
    public final void run() {
        // Denominations, their currency codes and the current levels of the cashbox
        HashMap hashMap = new HashMap();
        // The denomination and currency lists are fixed; only the levels entry depends on the
        // values read from the device.
        hashMap.put(SolviTecWrapper.CASHBOX_INFO_VAL, "1, 2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000");
        hashMap.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR");
        hashMap.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, SolviTecWrapper.arrayToString(this.namedCallable.amounts));
        // In the UI-thread branch the posted Runnable captures the map and the method returns at
        // once, so the callback is reached once in either branch. Both paths skip a null callback.
        if (this.namedCallable.owner.onUiThread) {
            this.namedCallable.owner.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SolviTecWrapper.OnCallBackArrayResult onCallBackArrayResult = CashboxInfoCallback.this.namedCallable.owner.callback;
                    if (onCallBackArrayResult != null) {
                        onCallBackArrayResult.onCallBackResponse(hashMap);
                    }
                }
            });
            return;
        }
        SolviTecWrapper.OnCallBackArrayResult onCallBackArrayResult = this.namedCallable.owner.callback;
        if (onCallBackArrayResult != null) {
            onCallBackArrayResult.onCallBackResponse(hashMap);
        }
    }
}
