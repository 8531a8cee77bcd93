/*
 * Reads '#'-terminated, '|'-separated text messages from the CkSocket input stream on its own
 * thread and routes each one by its leading numeric code. Codes with a case (100, 102 to 110, 113
 * to 115) become listener calls posted to the Android main looper, and are skipped when that
 * listener is null. Every other code goes to the socket's onCommandResponse on this thread. Event
 * 106 also rewrites the socket's state field right here, so that field is written on this thread.
 */
package com.solvitec.florian.ckeeper.threads;

import android.os.Handler;
import android.os.Looper;

import com.solvitec.florian.ckeeper.enums.SolviTecStates;
import com.solvitec.florian.ckeeper.utils.CkSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ReceiverThread extends Thread {
    /**
     * Supplies the input stream, the listener fields, the state field and onCommandResponse.
     * Listeners are looked up per message, not when the thread is built.
     */
    public CkSocket socket;

    public ReceiverThread(CkSocket socket) {
        this.socket = socket;
    }

    /**
     * Takes one message without its '#'. Example: "$107|500|1|2" loses its '$', splits into
     * ["107","500","1","2"] and posts onValueIn(500, 1, (byte) 2). Most fields are parsed inside
     * the posted runnables, so they are parsed only when the main thread runs them.
     */
    public final void dispatch(String command) {
        System.out.println("Receive : " + command);
        // Pattern.quote is needed because '$' and '|' are regex metacharacters; only the first '$'
        // is removed.
        command = command.replaceFirst(Pattern.quote("$"), "");
        String[] parts = command.split(Pattern.quote("|"));
        switch (Integer.parseInt(parts[0])) {
            case 100:
                if (socket.onDisableListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Needs at least six fields; parts[2] stays text and the other fields
                            // are parsed as ints.
                            socket.onDisableListener.onDisable(Integer.parseInt(parts[1]), parts[2],
                                    Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]),
                                    Integer.parseInt(parts[5]));
                        }
                    });
                break;
            case 102:
                if (socket.onLowLevelListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // values and counts are comma lists paired by position. For example,
                            // "10,20" with "3,0" gives {"10"=3, "20"=0}. If counts is shorter than
                            // values, the call throws and post() drops the event; extra counts are
                            // ignored, and a repeated value keeps its last count.
                            String[] values = parts[1].split(Pattern.quote(","));
                            String[] counts = parts[2].split(Pattern.quote(","));
                            HashMap<String, Integer> hash = new HashMap<>();
                            for (int i = 0; i < values.length; i++) {
                                hash.put(values[i], Integer.parseInt(counts[i]));
                            }
                            socket.onLowLevelListener.onLowLevel(hash);
                        }
                    });
                break;
            case 103:
                if (socket.onMaxCoinsWarning != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same paired-list format as code 102.
                            String[] values = parts[1].split(Pattern.quote(","));
                            String[] counts = parts[2].split(Pattern.quote(","));
                            HashMap<String, Integer> hash = new HashMap<>();
                            for (int i = 0; i < values.length; i++) {
                                hash.put(values[i], Integer.parseInt(counts[i]));
                            }
                            socket.onMaxCoinsWarning.onMaxCoinsWarning(hash);
                        }
                    });
                break;
            case 104:
                if (socket.onProcessInterrupted != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            socket.onProcessInterrupted.onProcessInterrupted(Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
                        }
                    });
                break;
            case 105:
                if (socket.onProtectedValueNote != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            socket.onProtectedValueNote.onProtectedValueNote(Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                        }
                    });
                break;
            case 106:
                // A bare "106" is dropped and state is left unchanged.
                if (parts.length < 2)
                    break;
                // prev is read before state is overwritten below, so the listener sees the old
                // ordinal even though it runs later on the main thread.
                final int prev = socket.state.ordinal();
                final int current = Integer.parseInt(parts[1]);
                // Out-of-range ordinals are ignored, so this case never stores an invalid
                // constant. With eight states, "106|8" is discarded.
                if (current < 0 || current >= SolviTecStates.values().length)
                    break;
                if (socket.onStateChangedListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            socket.onStateChangedListener.onStateChanged(prev, current);
                        }
                    });
                // State is updated on this thread at once, before the posted listener runs, so
                // code reading socket.state may see the new value before the listener fires.
                socket.state = SolviTecStates.values()[current];
                break;
            case 107:
                if (socket.onValueInListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // parts[3] must fit in a byte (-128 to 127); anything else throws
                            // inside post() and the event is dropped.
                            socket.onValueInListener.onValueIn(Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2]), Byte.parseByte(parts[3]));
                        }
                    });
                break;
            case 108:
                if (socket.onValueOutListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            socket.onValueOutListener.onValueOut(Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2]), Byte.parseByte(parts[3]));
                        }
                    });
                break;
            case 109:
                if (socket.onValueToCashBox != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            socket.onValueToCashBox.onValueToCashBox(Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2]), Byte.parseByte(parts[3]));
                        }
                    });
                break;
            case 110:
                if (socket.onWarningListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The first field is parsed as a long, so codes beyond the int range
                            // are accepted.
                            socket.onWarningListener.onWarning(Long.parseLong(parts[1]), parts[2]);
                        }
                    });
                break;
            case 113:
                if (socket.onNoteHeldInBezelListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact text "1" counts as held; any other text, such as "0"
                            // or "true", means not held.
                            boolean held = parts[1].equals("1");
                            socket.onNoteHeldInBezelListener.onNoteHeldInBezel(held);
                        }
                    });
                break;
            case 114:
                if (socket.onBarcodeReadListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The barcode is the text between the first and second '|', passed on
                            // as received.
                            socket.onBarcodeReadListener.onBarcodeRead(parts[1]);
                        }
                    });
                break;
            case 115:
                if (socket.onBarcodeStoreListener != null)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            socket.onBarcodeStoreListener.onBarcodeStore(parts[1]);
                        }
                    });
                break;
            default:
                // Codes without a case, such as 101, 111 and 112, arrive here with their '$'
                // removed. They are handled on this reader thread, not the main looper.
                socket.onCommandResponse(command);
                break;
        }
    }

    /**
     * Posts a listener call to the main looper. An event with a field missing or not a number is
     * logged and dropped there, as run() does for the code field.
     */
    private static void post(final Runnable call) {
        // Each call gets a new Handler on the main looper, so listeners run on the main thread in
        // the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks ready() without blocking, so the loop keeps polling while no data waits. It ends on
     * interrupt, or on an IOException, which is logged.
     */
    @Override
    public void run() {
        BufferedReader br = null;
        try {
            // Cp1252 is a single-byte code page, so each byte read becomes one char. It matches
            // the encoding SenderThread writes with.
            br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "Cp1252"));
            // Holds one message across passes and is cleared only after a '#' has been reached.
            StringBuilder sb = new StringBuilder();
            while (!Thread.currentThread().isInterrupted()) {
                int data, timeOut;
                if (br.ready()) {
                    // collect a '#'-terminated message, waiting at most one second between characters
                    data = br.read();
                    timeOut = 1000;
                    long tTimeOut = System.currentTimeMillis() + timeOut;
                    // Stops on the '#' terminator, at end of stream (-1), or after one second with
                    // no new char. The '#' itself is never appended.
                    while (data != '#' && System.currentTimeMillis() < tTimeOut && data != -1) {
                        sb.append(((char) data));
                        while (!br.ready() && System.currentTimeMillis() < tTimeOut)
                            ;
                        if (br.ready()) {
                            data = br.read();
                            // The deadline restarts after every char read, so a long message that
                            // arrives in several pieces is still collected.
                            tTimeOut = System.currentTimeMillis() + timeOut;
                        }
                    }
                    // Only a message that ended with '#' is dispatched; after a timeout or end of
                    // stream nothing is dispatched here.
                    if (data == '#') {
                        try {
                            // Parsing of the code and the default path run on this reader thread;
                            // only listener calls move to the main looper.
                            this.dispatch(sb.toString());
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // Reached even when dispatch threw, because the catch above returns
                        // control here, so the next message starts empty.
                        sb.setLength(0);
                    }
                }
            }

        } catch (IOException e) {
            // A read failure ends the thread after logging, and no further messages are read.
            e.printStackTrace();
        }
    }
}
