/*
 * Dialog button handler with an empty body, used as the login password dialog's cancel.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class LoginCancelListener implements DialogInterface.OnClickListener
{
   public LoginCancelListener()
   {

   }

   public void onClick(DialogInterface dialog, int which)
   {
      //does nothing
   }
}
