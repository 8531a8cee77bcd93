package com.custom.posa.dao.SolviTec;

import android.app.Activity;

/** Activity and listener of a VNE request, for its callbacks. */
public class ConnectionCallbackHolder {
    public Activity activity;
    public SolviTecWrapper.OnCallBackPOST callback;
}
