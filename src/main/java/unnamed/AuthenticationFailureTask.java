package unnamed;

import com.velbelio.mpos.connectionlayer.MessageDispatcher;

/**
 * Response step of the "authentication" operation (second Runnable of performOperation): the
 * 8001 answer arrived, so the dispatcher is marked authenticated.
 */
public final class AuthenticationFailureTask implements Runnable {

    public final MessageDispatcher dispatcher;

    public AuthenticationFailureTask(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        dispatcher.authenticated = true;
    }
}
