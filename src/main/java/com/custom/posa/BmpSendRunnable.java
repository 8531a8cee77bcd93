/*
 * Uploads a byte array to the ECR device through PrintManager.directIO in three steps. First a
 * start command with the total length, then data commands carrying at most 50 bytes each as hex
 * text, then an end command sent only when every earlier reply was accepted. A reply is accepted
 * when it is non-null and does not contain "ERR". Progress and toasts go through activity.handler,
 * and the static progressPercent holds the value that the posted progress updates read.
 */
package com.custom.posa;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.printers.PrintManager;

import android.util.Log;

public final class BmpSendRunnable implements Runnable {

    public final TestECRActivity activity;
    public final byte[] bytes;

    public BmpSendRunnable(TestECRActivity activity, byte[] bytes) {
        this.activity = activity;
        this.bytes = bytes;
    }

    public final void run() {
        boolean failed = false;
        try {
            activity.handler.post(new Runnable() {
                public final void run() {
                    activity.progressDialog.setProgress(0);
                }
            });

            int bodyLength = bytes.length;

            StringBuilder pkt = new StringBuilder();
            StringBuilder body = new StringBuilder();

            // The start payload is "01" followed by the byte count padded to six digits, so 1234
            // bytes give "01001234" and an empty array gives "01000000".
            pkt.append(String.format("%s%06d", "01", bodyLength)); // BMP

            PrintManager printManager = PrintManager.getInstance(activity);
            String resp = printManager
                    .directIO(CCusPacket.OperatingCodes.BMP_START_WRITE,
                            pkt.toString(), activity.ecrConnection, activity.ecrSettings);
            // If the start is refused, the data and end commands are skipped and the run ends as
            // failed.
            Boolean ok = resp != null && !resp.contains("ERR");

            if(ok) { // Sending data
                pkt.setLength(0);
                body.setLength(0);

                int row = 0;
                TestECRActivity.progressPercent = 0;
                int nBytes = 0;

                while(row < bytes.length && ok) {

                    // This is the share of bytes handled so far, truncated. With 200 bytes, row 0
                    // gives 0.5, which truncates to 0 and is raised to 1; row 199 gives 100.
                    TestECRActivity.progressPercent = (int)((float)(row+1) / bodyLength * 100f);
                    if(TestECRActivity.progressPercent == 0)
                        TestECRActivity.progressPercent = 1;
                    // The posted runnable reads the static field when it runs, so it may show a
                    // later percentage than the one just computed.
                    activity.handler.post(new Runnable() {
                        public final void run() {
                            activity.progressDialog.setProgress(TestECRActivity.progressPercent);
                        }
                    });


                    nBytes++;
                    // Each byte becomes two uppercase hex digits. Formatter treats a negative byte
                    // as unsigned, so -1 becomes "FF".
                    body.append(String.format("%02X", (Byte)bytes[row]));
                    // A full block is "50" plus 100 hex characters. After a refusal the buffers
                    // are kept, and the loop stops because ok is false.
                    if(nBytes == 50) {
                        // Sending fixed-size block.
                        pkt.append(String.format("%02d", nBytes));
                        pkt.append(body);
                        resp = printManager
                                .directIO(CCusPacket.OperatingCodes.BMP_SEND,
                                        pkt.toString(), activity.ecrConnection, activity.ecrSettings);
                        ok = resp != null && !resp.contains("ERR");

                        if(ok) {
                            pkt.setLength(0);
                            body.setLength(0);
                            nBytes = 0;
                        }
                    }

                    row++;
                }

                // Sends the partial last block, so 120 bytes go as two full blocks and then "20"
                // with 40 hex characters. Lengths divisible by 50 send nothing here.
                if(nBytes != 0 && ok) { // Sending last payload (less than fixed size)
                    pkt.append(String.format("%02d", nBytes));
                    pkt.append(body);
                    resp = printManager
                            .directIO(CCusPacket.OperatingCodes.BMP_SEND,
                                    pkt.toString(), activity.ecrConnection, activity.ecrSettings);
                    ok = resp != null && !resp.contains("ERR");

                    pkt.setLength(0);
                    body.setLength(0);

                }



                // The end command's reply is not inspected, so the outcome depends only on the
                // start and data commands.
                if(ok) {
                    printManager
                            .directIO(CCusPacket.OperatingCodes.BMP_END_WRITE,
                                    "", activity.ecrConnection, activity.ecrSettings);

                }
            }
            failed = !ok;

        } catch (final Exception e) {
            failed = true;
            Log.e("BmpSendRunnable", "BMP transfer failed", e);
            activity.handler.post(new Runnable() {
                public final void run() {
                    // String.valueOf shows "null" when the exception has no message.
                    Custom_Toast.makeText(activity, String.valueOf(e.getMessage()), 2000).show();
                }
            });
        } finally {
            // Runs on every path, including exceptions and device errors; the sent toast
            // is shown only when the device accepted the start and every chunk.
            activity.progressDialog.dismiss();
            if (!failed) activity.handler.post(new Runnable() {
                public final void run() {
                    Custom_Toast.makeText(activity, activity.getString(R.string.operationSENT), 2000).show();
                }
            });
        }
    }

}
