package com.custom.posa.dao.SolviTec;

import android.app.Activity;

/** Activity and listener of a VNE withdrawal, for its callbacks. */
public class VneWithdrawalContext {
    public Activity activity;
    public SolviTecWrapper.OnCallBackPOST callback;
}
