/*
 * Writes timestamped text and exception entries to one log file and, at the highest level, also
 * echoes them to the Android logcat. Each instance holds a target path, an enabled flag and a
 * LogLevel. Both constructors call prepareLogFile, which creates the shared log directory and
 * renames the file aside once it passes about 5 MB; checkFile lets callers repeat that step later.
 * writeLog and writeErrorLog reopen the file on each call and choose their output with a switch
 * whose cases fall through, so a higher level adds output on top of a lower one. When disabled,
 * the write methods and the rollover return before touching disk.
 */
package com.custom.posa.logger;

import android.util.Log;

import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class  CustomLog {

    /**
     * Order matters: the int constructor maps 0 to LOW, 1 to MEDIUM and 2 to HIGH by ordinal.
     */
    public enum LogLevel {
        LOW,
        MEDIUM,
        HIGH,
    }

    /**
     * Evaluated once when the class loads; the two file paths below are built from it.
     */
    public static String LOG_DIR = Costanti.external_path + "/posa_log";
  public static String POS_EXCHANGE = LOG_DIR + "/POSexchangeKUS.log";
  public static String FIDELITY_LOG = LOG_DIR + "/FidelityComunication.log";
  public String filePath;
  public LogLevel level;
  public boolean enabled;

  public CustomLog(String _filePath, boolean _enabled, LogLevel _logLvl) {
    filePath = _filePath;
    enabled = _enabled;
    level = _logLvl;

    prepareLogFile();
  }

  public CustomLog(String _filePath, boolean _enabled, int _logLvl) {
    filePath = _filePath;
    enabled = _enabled;
    // Picks the level by ordinal, so any value outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException.
    level = LogLevel.values()[_logLvl];

    prepareLogFile();
  }

  /**
   * Prepare the log files before writing. Create the parent dir and check if the file is over 5mb
   */
  public final void prepareLogFile(){
    if(!enabled)
      return;

    // Creates LOG_DIR, the shared directory, not the parent of filePath; the two are the same only
    // for paths directly under it.
    File logDir = new File(LOG_DIR);
    if(!logDir.exists()){
      if (!logDir.mkdirs()) {
        Log.d("LOGFILE", "Impossibile creare la cartella del backup");
      }
    }

    File checkFile = new File(filePath);
    // length() is 0 for a missing file, so a new log is never rolled. Above 5,000,000 bytes,
    // POSexchangeKUS.log is renamed to POSexchangeKUS plus the yyyyMMdd day plus .log, and the
    // next write starts a fresh file; String.replace changes every .log in the path.
    if (checkFile.length() > 5000000){
      String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date((System.currentTimeMillis())));
      // save a backup of the logfile
      checkFile.renameTo(new File(filePath.replace(".log", timeStamp+".log")));
    }
  }

  public void writeErrorLog(String key, Exception message){
    if(!enabled)
      return;

    if(message == null)
      return;

    try {
      File file = new File(filePath);

      FileOutputStream fileOutputStream;

      // Append mode keeps earlier entries; a missing file is created by either branch.
      if(file.exists()) {
        fileOutputStream = new FileOutputStream(file, true);
      }
      else {
        fileOutputStream = new FileOutputStream(file);
      }

      // One timestamp is taken per call, so every line of one entry carries the same time.
      String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date((System.currentTimeMillis())));

      try
      {
        // each level also writes everything of the lower levels
        switch (level) {
          // Logcat output only: the message if present, then each stack frame between dashed
          // rules. There is no break, so execution continues into MEDIUM.
          case HIGH:
            if(message.getMessage()!=null) Log.e(key, message.getMessage());

            Log.e(key, "-------------------------------------------");
            for (int i = 0; i < message.getStackTrace().length; i++) {
              Log.e(key, message.getStackTrace()[i].toString());
            }
            Log.e(key, "-------------------------------------------");
          // Example: an exception with three stack frames writes six E lines here (message, rule,
          // three frames, rule), and LOW then adds one L line, seven in all. A null message is
          // written as the text null.
          case MEDIUM:
            fileOutputStream.write(
                (timeStamp + ": " + key + " | E  -  " + message.getMessage() + "\n")
                    .getBytes());

            fileOutputStream.write(
                (timeStamp+ ": " + key + " | E ------------------------------------------- \n").getBytes());
            for (int i = 0; i < message.getStackTrace().length; i++)
            {
              fileOutputStream.write(
                  (timeStamp + ": " + key + " | E  -  " + message.getStackTrace()[i].toString() + "\n")
                      .getBytes());
            }
            fileOutputStream.write(
                (timeStamp+ ": " + key + " | E ------------------------------------------- \n").getBytes());
          case LOW:
            // always write the LogLevel.LOW messages
            fileOutputStream.write(
                (timeStamp + ": " + key + " | L  -  " + message.getMessage() + "\n")
                    .getBytes());
            break;
        }

      }
      catch(IOException e) {
        e.printStackTrace();
      }
      finally {
        // close runs even after a failed write; an IOException from close reaches the outer catch,
        // which also handles a failure to open the file.
        fileOutputStream.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public void writeLog(String key, String message, String details){
    // With source null, HIGH sends message and details to logcat.
    writeLog(key, message, details, null);
  }

  public void writeLog(String key, String message, String details, String source){
    if(!enabled)
      return;

    try {
      File file = new File(filePath);

      FileOutputStream fileOutputStream;

      if (file.exists()) {
        fileOutputStream = new FileOutputStream(file, true);
      } else {
        fileOutputStream = new FileOutputStream(file);
      }

      String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date((System.currentTimeMillis())));

      try {
        // each level also writes everything of the lower levels
        switch (level) {
          // With a source, logcat gets only the source; otherwise it gets the message, then
          // details when non-null, all at debug priority. Falls through into MEDIUM.
          case HIGH:
            if(source!= null) {
              Log.d(key, source);
            }else {
              Log.d(key, message);
              if (details != null) {
                Log.d(key, details);
              }
            }
          case MEDIUM:
            // Null or empty details add no M line, so MEDIUM and HIGH may write only the L line.
            if (details != null && !details.isEmpty())
              fileOutputStream.write(
                  (timeStamp + ": " + key + " | M  -  " + details + "\n")
                      .getBytes());
          case LOW:
            // always write the LogLevel.LOW messages
            fileOutputStream.write(
                (timeStamp + ": " + key + " | L  -  " + message + "\n")
                    .getBytes());
            break;
        }

      }catch(IOException e){
        e.printStackTrace();
      }finally {

        fileOutputStream.close();
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Lets long-lived instances reapply the 5 MB rollover, which the constructors run only once.
   */
  public void checkFile(){
    prepareLogFile();
  }
}
