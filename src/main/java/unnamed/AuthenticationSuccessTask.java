package unnamed;

import com.velbelio.mpos.connectionlayer.MessageDispatcher;
import com.velbelio.mpos.paxplugin.PaxMessage;

/**
 * Request step of the "authentication" operation (first Runnable of performOperation): builds
 * message 0001 (answered by 8001) and sends it.
 */
public final class AuthenticationSuccessTask implements Runnable {

    public final MessageDispatcher dispatcher;

    public AuthenticationSuccessTask(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        dispatcher.requestMessage = new PaxMessage();
        dispatcher.writeHeader(1);
        dispatcher.requestMessage.addStringFieldValue("userId", dispatcher.userId);
        dispatcher.sendMessageToPos();
    }
}
