/*
 * Reads the denomination levels of the configured cash device after an init attempt and hands them
 * to an OnCallBackArrayResult as a map keyed by CASHBOX_INFO_VAL, CASHBOX_INFO_CCODE and
 * CASHBOX_INFO_LEVELS. The model comes from the stored setting. CASHLOGY, CHS_CUSTOM and CHS are
 * queried synchronously on the calling thread. VNE and CASHMATIC send a command whose reply is
 * handled later by VneLevelsCallable or CashmaticLevelsCallback, both given this object. A failed
 * init yields the solvitec_error_string0 error.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.solvitec.florian.ckeeper.utils.CkResult;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.VNEStandardOp;
import com.google.gson.Gson;

import java.util.HashMap;

public final class LevelsInitResponse implements SolviTecWrapper.OnInitResponse
{
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackArrayResult callback;
    /**
     * When true, results are posted with runOnUiThread, otherwise they are delivered on the
     * calling thread. The CASHLOGY branch posts regardless, and the CHS_CUSTOM empty map is always
     * delivered directly.
     */
    public final boolean onUiThread;
    public LevelsInitResponse(final Activity activity, final SolviTecWrapper.OnCallBackArrayResult callback, final boolean onUiThread)
    {
        this.onUiThread = onUiThread;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onInitResponse(boolean result)
    {
        if (result)
        {
            // The stored setting is used as an ordinal; a model with no case below gets no
            // callback at all.
            SolviTecWrapper.SolviTecModelEnum solviTecModel = SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel];

            switch (solviTecModel)
            {
                case VNE:
                {
                    Gson gson = new Gson();
                    // Fifteen zeroed slots, matching the fifteen entries of the fixed value list;
                    // VneLevelsCallable fills part of this array when the reply arrives.
                    final int[] amounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                    VNEStandardOp op = new VNEStandardOp();
                    op.tipo = 0x14; //livelli strumento
                    String json = gson.toJson(op);
                    // The reply is processed asynchronously by VneLevelsCallable, so this branch
                    // returns without calling the callback itself.
                    StaticState.VNE.SendCommand(activity, new VneLevelsCallable(LevelsInitResponse.this, amounts), null, null, json, true);
                    break;
                }

                case CASHLOGY:
                {
                    final String cashLogyResponse = StaticState.socketCashlogy.SendCommand(activity, "#Y#");


                    // Only a reply that CheckIfError accepts is parsed; otherwise the error string
                    // is posted to the UI thread whatever onUiThread says.
                    if (!StaticState.socketCashlogy.CheckIfError(cashLogyResponse))
                    {
                        final int[] amounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        // Field 3 of the '#'-separated reply holds two comma-separated groups
                        // divided by ';', each entry shaped name:count. For example "a:3,b:4;c:7"
                        // gives amounts[0]=3, amounts[1]=4 and amounts[2]=7.
                        String[] splitted = cashLogyResponse.split("#");
                        // The field must contain a ';', and the two groups together may have at
                        // most 15 entries, because the indexes below go straight into the fixed
                        // array.
                        int det1car = splitted[3].indexOf(";");

                        String[] splitted1 = splitted[3].substring(0, det1car).split(",");

                        for (int i = 0; i < splitted1.length; i++)
                        {
                            String[] level = splitted1[i].split(":");
                            amounts[i] = Integer.valueOf(level[1]).intValue();
                        }


                        String[] splitted2 = splitted[3].substring(det1car + 1, splitted[3].length()).split(",");

                        // j starts after the first group, so the second group keeps filling the
                        // same array instead of overwriting its start.
                        for (int i = 0, j = splitted1.length; i < splitted2.length; i++, j++)
                        {
                            String[] level = splitted2[i].split(":");
                            amounts[j] = Integer.valueOf(level[1]).intValue();
                        }

                        // The levels string is built here, so the UI-thread runnable only
                        // assembles the map.
                        final String string = SolviTecWrapper.arrayToString(amounts);
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // The value and currency lists both have 15 entries, so position i
                                // of each lines up with position i of the levels string.
                                map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "1, 2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000");
                                map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR");
                                map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, string);
                                // This already runs on the UI thread, and runOnUiThread executes
                                // at once on that thread, so both paths call the callback on the
                                // UI thread.
                                if(onUiThread)
                                    activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (callback != null)
                                            callback.onCallBackResponse(map);
                                    }
                                });
                                else if (callback != null)
                                    callback.onCallBackResponse(map);
                            }
                        });
                    } else
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                    callback.onCallBackError(activity.getString(R.string.solvitec_error_string0));
                            }
                        });
                    }
                    break;
                }
                case CASHMATIC:
                    // CashmaticLevelsCallback receives this object and delivers the levels once
                    // the request completes.
                    StaticState.socketCashmatic.SendCommand(activity, "api/device/AllLevels", new CashmaticLevelsCallback(this), null, null, null);
                    break;
                case CHS_CUSTOM:
                    // Synchronous request; SolviTecWrapper.ParseLevels turns the reply into the
                    // levels string only if CheckIfError accepts it.
                    String res = StaticState.socketCustomCHS.SendCommand(activity, "1006", false);
                    if (!StaticState.socketCustomCHS.CheckIfError(res))
                    {
                        final String levels = SolviTecWrapper.ParseLevels(res);
                        final HashMap<String, String> map = new HashMap<String, String>();
                        map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "1, 2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000");
                        map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR");
                        map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, levels);

                        if(onUiThread)
                            activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                    callback.onCallBackResponse(map);
                            }
                        });
                        else if (callback != null)
                            callback.onCallBackResponse(map);
                    } else
                    {
                        // A rejected reply still reaches the caller as a response, not an error: a
                        // map whose three entries are empty strings, delivered on the calling
                        // thread.
                        final HashMap<String, String> map = new HashMap<String, String>();
                        map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "");
                        map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "");
                        map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, "");
                        if (callback != null)
                            callback.onCallBackResponse(map);
                    }
                    break;
                case CHS:
                    final CkResult cashBoxLevel = StaticState.socketCHS.GetCashBoxLevel();
                    // The library result is usable only when its response map is non-null and
                    // holds both the values and levels keys; that map is passed on unchanged.
                    if (cashBoxLevel.response != null && cashBoxLevel.response.containsKey(SolviTecWrapper.CASHBOX_INFO_VAL) && cashBoxLevel.response.containsKey(SolviTecWrapper.CASHBOX_INFO_LEVELS))
                    {
                        if(onUiThread)
                            activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                    callback.onCallBackResponse(cashBoxLevel.response);
                            }
                        });
                        else if (callback != null)
                            callback.onCallBackResponse(cashBoxLevel.response);
                    } else
                    {
                        // Missing data again yields an empty-strings map rather than an error,
                        // built on whichever thread delivers it.
                        if(onUiThread)
                            activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                final HashMap<String, String> map = new HashMap<String, String>();
                                {
                                    map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "");
                                    map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "");
                                    map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, "");
                                }
                                if (callback != null)
                                    callback.onCallBackResponse(map);
                            }
                        });
                        else
                        {
                            final HashMap<String, String> map = new HashMap<String, String>();
                            {
                                map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "");
                                map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "");
                                map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, "");
                            }
                            if (callback != null)
                                callback.onCallBackResponse(map);
                        }
                    }
                    break;
            }
        } else
        {
            // A failed init reports solvitec_error_string0, posted or direct according to
            // onUiThread.
            if(onUiThread) activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                        callback.onCallBackError(activity.getString(R.string.solvitec_error_string0));

                }
            });
            else if (callback != null) callback.onCallBackError(activity.getString(R.string.solvitec_error_string0));
        }
    }
}
