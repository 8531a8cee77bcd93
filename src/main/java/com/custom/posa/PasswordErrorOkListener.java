/*
 * OK-button handler for the invalid-password alert; its body is empty, so tapping it only closes
 * the alert.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class PasswordErrorOkListener implements
        android.content.DialogInterface.OnClickListener
{
    public PasswordErrorOkListener()
    {

    }

    public void onClick(DialogInterface dialog, int which)
    {
        //does nothing
    }
}
