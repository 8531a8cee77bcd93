package unnamed;

import android.app.Activity;

import com.custom.PosExternal.PoSP17;
import com.custom.PosExternal.PoSP17Response;

import java.io.IOException;

/**
 * Background part of PoSP17.functionExchange: builds the request for the operation and runs
 * the exchange with the terminal; the reply goes to a 3-byte acknowledgement buffer. A terminal
 * that cannot be reached is reported to paymentResult as a failure, as transactionPOS does.
 */
public final class ExchangeRunnable implements Runnable
{
    public final PoSP17 terminal;
    public final String terminalId;
    public final String amount;
    public final String identifier;
    public final PoSP17.FUNCTION_TYPE type;
    public final Activity activity;

    public ExchangeRunnable(PoSP17 terminal, String terminalId, String amount, String identifier, PoSP17.FUNCTION_TYPE type, Activity activity)
    {
        this.terminal = terminal;
        this.terminalId = terminalId;
        this.amount = amount;
        this.identifier = identifier;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        byte[] request = terminal.operationsPOS(terminalId, amount, identifier, type);
        byte[] response = new byte[3];
        try {
            terminal.transactionPOS(activity, request, response, type);
        } catch (IOException e) {
            e.printStackTrace();
            PoSP17Response poSResponse = new PoSP17Response();
            poSResponse.setError(e.toString());
            activity.runOnUiThread(new PaymentCompletionRunner(terminal, false, poSResponse));
        }
    }
}
