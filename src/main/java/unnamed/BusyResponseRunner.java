package unnamed;

import com.custom.PosExternal.PoSP17;
import com.custom.PosExternal.PoSP17Response;

/**
 * The terminal answered busy: the payment result is reported as failed with that response.
 */
public final class BusyResponseRunner implements Runnable
{
    public final PoSP17 terminal;
    public final PoSP17Response response;

    public BusyResponseRunner(PoSP17 terminal, PoSP17Response response)
    {
        this.terminal = terminal;
        this.response = response;
    }

    @Override
    public final void run()
    {
        new PaymentCompletionRunner(this.terminal, false, this.response).run();
    }
}
