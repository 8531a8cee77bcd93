/*
 * Runnable that shows the string resource idRisorsaSms as a long toast through the application
 * context of threadControllo's controlApplication.
 */
package com.custom.posa;

public final class ToastMessageTask implements Runnable {
    public final ControlApplication.ThreadControllo threadControllo;
    /**
     * String resource id, resolved through the application's resources only when run.
     */
    public final int idRisorsaSms;

    public ToastMessageTask(ControlApplication.ThreadControllo threadControllo, int i) {
        this.threadControllo = threadControllo;
        this.idRisorsaSms = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Custom_Toast.makeText(this.threadControllo.controlApplication.getApplicationContext(), this.threadControllo.controlApplication.getResources().getString(this.idRisorsaSms), Custom_Toast.LENGTH_LONG).show();
        if (this.threadControllo.activity instanceof CassaActivity) {
        }
    }
}
