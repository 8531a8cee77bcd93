/*
 * Publishes MQTT messages that were buffered while disconnected, once the client comms report a
 * connection, and holds two static helpers that build regular-expression fragments. The comms
 * field is declared as Object and cast to ClientComms on every use, so only an instance built with
 * the ClientComms constructor can publish.
 */
package unnamed;

import java.text.DateFormatSymbols;

import org.eclipse.paho.client.mqttv3.BufferedMessage;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.internal.ExceptionHelper;
import org.eclipse.paho.client.mqttv3.internal.IDisconnectedBufferCallback;

public final class BufferedMessagePublisher implements IDisconnectedBufferCallback {
    public Object comms;

    public BufferedMessagePublisher(ClientComms comms) {
        this.comms = comms;
    }

    public static String patternOfLength(int digitCount) {
        return DatePickerButtonListener.concatInt("\\d{", digitCount, "}");
    }

    public static String lengthRangePattern(String[] strings) {
        // Empty strings are skipped; for {"ab", "", "abcd"} min is 2 and max is 4, while an array
        // with no non-empty strings leaves min at Integer.MAX_VALUE and max at 0.
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (String s : strings) {
            int len = s.length();
            if (len == 0) continue;
            min = Math.min(min, len);
            max = Math.max(max, len);
        }
        int[] range = { min, max };
        return BuilderAppender.appendAndBuild(
                StringBuilderFactory.create(".{").append(range[0]).append(","), range[1], "}");
    }

    @Override
    public final void publishBufferedMessage(BufferedMessage bufferedMessage) throws MqttException {
        if (!((ClientComms)this.comms).isConnected()) {
            ClientComms.log.fine(ClientComms.CLASS_NAME, "notifyReconnect", "208");
            throw ExceptionHelper.createMqttException(32104);
        } else {
            // Spins, yielding the CPU, until at least two in-flight slots are free.
            while(((ClientComms)this.comms).clientState.getActualInFlight() >= ((ClientComms)this.comms).clientState.getMaxInFlight() - 1) {
                Thread.yield();
            }

            // Sends the message, then removes it from the persistent buffer; if internalSend
            // throws, the removal is skipped and the message stays stored.
            ClientComms.log.fine(ClientComms.CLASS_NAME, "notifyReconnect", "510", new Object[]{bufferedMessage.getMessage().getKey()});
            ((ClientComms)this.comms).internalSend(bufferedMessage.getMessage(), bufferedMessage.getToken());
            ((ClientComms)this.comms).clientState.unPersistBufferedMessage(bufferedMessage.getMessage());
        }
    }

    public BufferedMessagePublisher() {
        this.comms = DateFormatSymbols.getInstance();
    }
}
