/*
 * Gathers helpers that write diagnostics under the posa_log folder of Costanti.external_path: a
 * crash handler that dumps stack traces to files, launchers that start the logcat tool writing to
 * a daily file, an SD card check, padding helpers and a numbered line logger. The logcat launchers
 * check StaticState.Impostazioni.LogCat and lineLog checks LogDebug on each call. Each writer
 * creates the folder if it is missing, and any exception is printed and swallowed. entryCount and
 * sdCardDir are static, so every instance and thread shares them.
 */
package com.custom.posa.logger;

import com.custom.posa.BackupManager;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class clLogger {

    /**
     * Running line number for lineLog. It starts at 0 per process and is never reset, so numbering
     * continues across days and files.
     */
    public static int entryCount = 0;
    /**
     * Set as a side effect of sdPresente, even when that returns false.
     */
    public static File sdCardDir = null;

    /**
     * Writes the full stack trace of an uncaught throwable to a new file; it neither rethrows the
     * throwable nor passes it on.
     */
    public static class ErroriGenericiLogger implements Thread.UncaughtExceptionHandler{

        @Override
        public void uncaughtException(Thread thread, Throwable throwable){

            // PrintStream truncates an existing file, so two crashes that format to the same name
            // keep only the later trace.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddmmss");
            String _LOGNAME = "uncaughtException_" + dateFormat.format(new Date()) + ".txt";

            try
            {
                // if the log directory doesn't exist create it
                File logDir = new File(Costanti.external_path + "/posa_log/");
                if(!logDir.exists()){
                    if (!logDir.mkdirs()) {
                        // Thrown only to reach the catch, which prints it; no trace file is
                        // written in that case.
                        throw new Exception("Impossibile creare la cartella del backup");
                    }
                }

                File logFile = new File(logDir.getAbsolutePath() + "/" + _LOGNAME);
                PrintStream stream = new PrintStream(logFile);
                throwable.printStackTrace(stream);
                stream.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Left-aligns and pads with spaces to at least length characters; longer values stay whole.
     * Example: ("7", 10) gives 7 followed by nine spaces, and null prints as null.
     */
    public static String formatFixedWidth(String value, int length) {
        String format = "%1$-" + length + "s";
        return String.format(format, value).replace(' ', ' ');
    }

    /*
    Questo permette di vedere se sulla scheda sd è possibile effettuare un backup del dato
     */
    public static boolean sdPresente() {
        // Porto in memoria tutte le memorie esterne
        Map<String, File> extFiles = BackupManager.ExternalStorage.getAllStorageLocations();
        // Prelevo la memoria sd che mi interessa e la metto nel campo statico globale
        sdCardDir = extFiles.get("externalSdCard");

        // All three checks must pass; a missing externalSdCard entry gives false.
        return sdCardDir != null && sdCardDir.exists() && sdCardDir.canWrite();
    }


    public static void saveLogcatDebugToFile() {
        if (!StaticState.Impostazioni.LogCat) return;

        // nome del file con anno+mese+giorno
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The name changes once a day, so calls on the same day target one file, logcat_d plus
        // yyyyMMdd plus .txt.
        String _LOGNAME = "logcat_d" + dateFormat.format(new Date()) + ".txt";
        try
        {
            // if the log directory doesn't exist create it
            File logDir = new File(Costanti.external_path + "/posa_log/");
            if(!logDir.exists()){
                if (!logDir.mkdirs()) {
                    throw new Exception("Impossibile creare la cartella del backup");
                }
            }

            File logFile = new File(logDir.getAbsolutePath() + "/" + _LOGNAME);

            // Starts logcat as a separate process writing to that file. The filter keeps tag PosA
            // at error priority and above and silences every other tag. exec returns without
            // waiting, and the Process it returns is not kept.
            Runtime.getRuntime().exec(new String[] {
                    "logcat",
                    "-f",
                    logFile.getAbsolutePath(),
                    "PosA:E",
                    "*:S"
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static void saveLogcatToFile(){
        if (!StaticState.Impostazioni.LogCat) return;

        // nome del file con anno+mese+giorno
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String _LOGNAME = "logcat_" + dateFormat.format(new Date()) + ".txt";
        try
        {
            // if the log directory doesn't exist create it
            File logDir = new File(Costanti.external_path + "/posa_log/");
            if(!logDir.exists()){
                if (!logDir.mkdirs()) {
                    throw new Exception("Impossibile creare la cartella del backup");
                }
            }

            File logFile = new File(logDir.getAbsolutePath() + "/" + _LOGNAME);

            // Same command as saveLogcatDebugToFile; only the file name prefix differs.
            Runtime.getRuntime().exec(new String[] {
                    "logcat",
                    "-f",
                    logFile.getAbsolutePath(),
                    "PosA:E",
                    "*:S"
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Uses no instance state; starts the same logcat command on a daily logcat_crash file.
     */
    public void scriviCrash() {
        if (!StaticState.Impostazioni.LogCat) return;

        // nome del file con anno+mese+giorno
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String _LOGNAME = "logcat_crash" + dateFormat.format(new Date()) + ".txt";
        try
        {
            // if the log directory doesn't exist create it
            File logDir = new File(Costanti.external_path + "/posa_log/");
            if(!logDir.exists()){
                if (!logDir.mkdirs()) {
                    throw new Exception("Impossibile creare la cartella del backup");
                }
            }

            File logFile = new File(logDir.getAbsolutePath() + "/" + _LOGNAME);

            Runtime.getRuntime().exec(new String[] {
                    "logcat",
                    "-f",
                    logFile.getAbsolutePath(),
                    "PosA:E",
                    "*:S"
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Right-aligns with leading spaces to length; longer input is not truncated.
     */
    public String PadLeft(String inputString, int length) {
        String format = "%1$" + length + "s";
        return String.format(format, inputString);
    }

    public String PadRight(String inputString, int length) {
        String format = "%1$-" + length + "s";
        return String.format(format, inputString);
    }

    /**
     * Pads, then swaps every space for paddingChar, including spaces inside inputString.
     * PadLeft("-", 30, '-') yields 30 dashes, the separator that lineLog uses.
     */
    public String PadLeft(String inputString, int length, char paddingChar) {
        String format = "%1$" + length + "s";
        return String.format(format, inputString).replace(' ', paddingChar);
    }

    /**
     * Appends one numbered, timestamped line to a daily lineLog file, reopening and closing the
     * file on each call so no handle stays open between entries.
     */
    public void lineLog(String message) {

        if (!StaticState.Impostazioni.LogDebug) return;

        // i due tipi di data che servono
        // DataFormat per generare la data per il nome del file (in modo che ogni giorno ho un file)
        DateFormat dfname = new SimpleDateFormat("yyyyMMdd");
        // DataFormat per scrivere nel file l'ora di ogni riga
        DateFormat timestampformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

        // nome del file con anno+mese+giorno
        String _LOGNAME = "lineLog" + dfname.format(new Date()) + ".txt";
        try
        {
            // if the log directory doesn't exist create it
            File logDir = new File(Costanti.external_path + "/posa_log/");
            if(!logDir.exists()){
                if (!logDir.mkdirs()) {
                    throw new Exception("Impossibile creare la cartella del backup");
                }
            }

            File logFile = new File(logDir.getAbsolutePath() + "/" + _LOGNAME);

            FileWriter fw = new FileWriter(logFile, true);
            // First call of the process: a three-line header numbered 0 (rule, INIZIO SESSIONE DI
            // LOG, rule) is written, and entryCount is raised so the first message gets number 1.
            if (entryCount == 0) {
                fw.append(
                        this.formatFixedWidth(String.valueOf(entryCount), 10)
                                + this.formatFixedWidth(timestampformat.format(new Date()),25)
                                + PadLeft("-", 30, '-') + "\r\n");
                fw.append(
                        this.formatFixedWidth(String.valueOf(entryCount), 10)
                                + this.formatFixedWidth(timestampformat.format(new Date()),25)
                                + "INIZIO SESSIONE DI LOG" + "\r\n");
                fw.append(
                        this.formatFixedWidth(String.valueOf(entryCount), 10)
                                + this.formatFixedWidth(timestampformat.format(new Date()),25)
                                + PadLeft("-", 30, '-') + "\r\n");
                entryCount++;
                fw.flush();
            }
            // Layout: counter padded to 10 columns, then the 23-character timestamp padded to 25,
            // then the text and CRLF.
            fw.append(
                    this.formatFixedWidth(String.valueOf(entryCount), 10)
                            + this.formatFixedWidth(timestampformat.format(new Date()),25)
                            + message + "\r\n");
            entryCount++;
            fw.flush();
            fw.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
