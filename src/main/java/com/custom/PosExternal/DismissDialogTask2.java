/*
 * Same dismissal as DismissDialogTask1: on run it dismisses the held PoSP17's dialog and prints
 * any exception instead of throwing it.
 */
package com.custom.PosExternal;

public final class DismissDialogTask2 implements Runnable {
   public final PoSP17 poSP17;

   public DismissDialogTask2(PoSP17 poSP17) {
      this.poSP17 = poSP17;
   }

   @Override
   public final void run() {
      try {
         this.poSP17.dialog.dismiss();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
