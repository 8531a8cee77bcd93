package com.custom.posa;

import android.content.DialogInterface;

/** Listener che non esegue alcuna operazione al click nel popup. */
public final class NoOpDialogClickListenerZ5 implements DialogInterface.OnClickListener {
    /**
     * Both arguments are ignored; every button index gets the same empty handling.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {}
}
