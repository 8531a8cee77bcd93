/*
 * Runnable that dismisses the PoSP17 instance's dialog field and prints any exception instead of
 * throwing it, including one from a still-null dialog.
 */
package com.custom.PosExternal;

public final class DismissDialogTask1 implements Runnable {
   public final PoSP17 poSP17;

   public DismissDialogTask1(PoSP17 poSP17) {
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
