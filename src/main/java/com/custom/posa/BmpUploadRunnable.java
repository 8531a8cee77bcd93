/*
 * Runs off the UI thread and sends a byte array to the printer through PrintManager.directIO in
 * three steps: a BMP_START_WRITE header, then BMP_SEND chunks of at most 50 bytes written as hex,
 * then a closing BMP_END_WRITE. A reply counts as accepted when it is non-null and does not
 * contain "ERR", and the first refused step stops the sequence. Progress updates and toasts go
 * through the activity's handler, and the progress dialog is dismissed when the run ends. The
 * static progressValue carries the percentage from the loop to the posted runnables.
 */
package com.custom.posa;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.printers.PrintManager;

public final class BmpUploadRunnable implements Runnable {

    public final TestECRActivityNew ecrActivity;
    public final byte[] data;

    public BmpUploadRunnable(TestECRActivityNew ecrActivity, byte[] data) {
        this.ecrActivity = ecrActivity;
        this.data = data;
    }

    @Override
    public void run() {
        boolean sent = false;
        try {
            ecrActivity.handler.post(new Runnable() {
                public void run() {
                    ecrActivity.progressDialog.setProgress(0);
                }
            });
            String dataChunk;
            int dataLength = this.data.length;
            StringBuilder dataBody = new StringBuilder();
            StringBuilder dataLine = new StringBuilder();
            Boolean err = Boolean.valueOf(false);
            // The header is "01" plus the length padded to six digits: 1234 bytes gives
            // "01001234", and an empty array gives "01000000".
            dataBody.append(String.format("%s%06d", new Object[]{"01", Integer.valueOf(dataLength)}));
            PrintManager pmp = PrintManager.getInstance(this.ecrActivity);
            dataChunk = pmp.directIO(CCusPacket.OperatingCodes.BMP_START_WRITE, dataBody.toString(), ecrActivity.directIoArgument, ecrActivity.directIoExtraArgument);
            // err holds true when the reply is accepted, and each later step runs only while it
            // stays true.
            err = Boolean.valueOf(dataChunk != null && !dataChunk.contains("ERR"));
            if (err.booleanValue()) {
                dataBody.setLength(0);
                dataLine.setLength(0);
                TestECRActivityNew.progressValue = 0;
                int rows = 0;
                for (int i = 0; i < this.data.length; i++) {
                    // This is the percentage of bytes processed. For byte 1 of 200 it gives 0.5,
                    // which truncates to 0 and is raised to 1 so the bar moves at once; the last
                    // byte gives 100.
                    TestECRActivityNew.progressValue = (int) ((((float) (i + 1)) / ((float) dataLength)) * 100.0f);
                    if (TestECRActivityNew.progressValue == 0) {
                        TestECRActivityNew.progressValue = 1;
                    }
                    ecrActivity.handler.post(new Runnable() {
                        public void run() {
                            ecrActivity.progressDialog.setProgress(TestECRActivityNew.progressValue);
                        }
                    });
                    // Each byte becomes two uppercase hex digits, and negative bytes print as
                    // unsigned, so -1 gives "FF".
                    dataLine.append(String.format("%02X", new Object[]{Byte.valueOf(this.data[i])}));

                    rows++;
                    // A full chunk is "50" followed by 100 hex characters, and after an accepted
                    // send both buffers and the counter start again.
                    if (rows == 50) {
                        dataBody.append(String.format("%02d", new Object[]{Integer.valueOf(rows)}));
                        dataBody.append(dataLine);
                        dataChunk = pmp.directIO(CCusPacket.OperatingCodes.BMP_SEND, dataBody.toString(), ecrActivity.directIoArgument, ecrActivity.directIoExtraArgument);
                        err = Boolean.valueOf(dataChunk != null && !dataChunk.contains("ERR"));
                        if (err.booleanValue()) {
                            dataBody.setLength(0);
                            dataLine.setLength(0);
                            rows = 0;
                        } else {
                            // a rejected chunk stops the upload
                            rows = 0;
                            break;
                        }
                    }
                }
                // Sends the remainder, so 120 bytes go out as chunks of 50, 50 and a final "20"
                // chunk with 40 hex characters. This is skipped when a chunk was refused.
                if (rows != 0 && err.booleanValue()) {
                    dataBody.append(String.format("%02d", new Object[]{Integer.valueOf(rows)}));
                    dataBody.append(dataLine);
                    dataChunk = pmp.directIO(CCusPacket.OperatingCodes.BMP_SEND, dataBody.toString(), ecrActivity.directIoArgument, ecrActivity.directIoExtraArgument);
                    err = Boolean.valueOf(dataChunk != null && !dataChunk.contains("ERR"));
                    dataBody.setLength(0);
                    dataLine.setLength(0);
                }
                // The END_WRITE reply is not inspected; reaching this step marks the upload as
                // sent.
                if (err.booleanValue()) {
                    PrintManager printManager = pmp;
                    printManager.directIO(CCusPacket.OperatingCodes.BMP_END_WRITE, "", ecrActivity.directIoArgument, ecrActivity.directIoExtraArgument);
                    sent = true;
                }
            }
        } catch (final Exception e) {
            // On an exception the dialog is dismissed and the error is shown.
            ecrActivity.progressDialog.dismiss();
            ecrActivity.handler.post(new Runnable() {
                public void run() {
                    Custom_Toast.makeText(ecrActivity, String.valueOf(e.getMessage()), 2000).show();
                }
            });
            // Returning here skips the success toast below.
            return;
        } catch (Throwable th) {
            ecrActivity.progressDialog.dismiss();
            ecrActivity.handler.post(new Runnable() {
                public void run() {
                    Custom_Toast.makeText(ecrActivity, ecrActivity.getString(R.string.operationSENT), 2000).show();
                }
            });
            throw th;
        }
        // Reached after a normal run whether or not every step was accepted; the success toast
        // shows only when sent is true.
        ecrActivity.progressDialog.dismiss();
        if (sent) {
            ecrActivity.handler.post(new Runnable() {
                public void run() {
                    Custom_Toast.makeText(ecrActivity, ecrActivity.getString(R.string.operationSENT), 2000).show();
                }
            });
        }
    }
}
