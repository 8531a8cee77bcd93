/*
 * Shows a long toast with the print-done string resource, using the print service's application
 * context, each time it runs.
 */
package unnamed;

import android.widget.Toast;

import com.custom.posa.Custom_Toast;
import com.custom.posa.R;
import com.custom.posa.spool.PrintManagerService;

public final class PrintDoneToastRunnable implements Runnable {
    public final int messageResId;
    public final PrintManagerService service;

    public PrintDoneToastRunnable(PrintManagerService service) {
        this.service = service;
        // Fixed at construction, so every instance shows the same message.
        this.messageResId = R.string.Stampa_eseguita;
    }

    @Override
    public final void run() {
        Custom_Toast.makeText(this.service.getApplicationContext(), this.messageResId, Toast.LENGTH_LONG).show();
    }
}
