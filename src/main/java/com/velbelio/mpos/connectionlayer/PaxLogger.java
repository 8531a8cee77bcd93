/*
 * Sends named messages to one java.util.logging logger shared by every instance. Filtering happens
 * twice: isLoggable compares the static LogLevel before logging, and setLoggerLevel also sets the
 * shared logger's Level. setLogFile attaches a file handler with SimpleFormatter, so output also
 * goes to a file. Each message is prefixed with the instance's name.
 */
package com.velbelio.mpos.connectionlayer;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

public class PaxLogger
{
    static public java.util.logging.Logger logger = java.util.logging.Logger.getLogger("ConnectionLayer");
    /**
     * Defaults to DEBUG; only setLoggerLevel also updates the java.util.logging Level to match.
     */
    static public LogLevel level = LogLevel.LOGGER_LEVEL_DEBUG;
    /**
     * Holds the most recently created handler; each successful setLogFile adds another handler
     * without detaching earlier ones.
     */
    static public FileHandler fileHandler;

    public String loggerName;

    public PaxLogger(String loggerName)
    {
        this.loggerName = loggerName;
    }

    static public boolean setLogFile(String fileName)
    {
        boolean result = false;
        // A null or empty name returns false and changes nothing.
        if (fileName != null && fileName.length() > 0)
        {
            try
            {
                fileHandler = new FileHandler(fileName);
                fileHandler.setFormatter(
                        new SimpleFormatter()
                );
            }
            catch (IOException ex)
            {
                // On failure the error goes to the shared logger and no handler is attached.
                logger.log(Level.SEVERE, ex.getMessage());
                return false;
            }
            catch (SecurityException ex)
            {
                logger.log(Level.SEVERE, ex.getMessage());
                return false;
            }
            logger.addHandler(fileHandler);
            result = true;
        }

        return result;
    }

    static public void setLoggerLevel(LogLevel level)
    {
        PaxLogger.level = level;
        Level desiredLevel = Level.INFO;
        // Every LogLevel has a case, so the initial Level.INFO is never applied; a null level
        // makes the switch throw after PaxLogger.level has already been set.
        switch (PaxLogger.level)
        {
            case LOGGER_LEVEL_TRACE ->
            {
                desiredLevel = Level.FINEST;
            }
            case LOGGER_LEVEL_DEBUG ->
            {
                desiredLevel = Level.FINER;
            }
            case LOGGER_LEVEL_INFO ->
            {
                desiredLevel = Level.FINE;
            }
            case LOGGER_LEVEL_WARNING ->
            {
                desiredLevel = Level.WARNING;
            }
            case LOGGER_LEVEL_ERROR ->
            {
                desiredLevel = Level.SEVERE;
            }
            case LOGGER_LEVEL_NONE ->
            {
                desiredLevel = Level.OFF;
            }
        }
        // Example: LOGGER_LEVEL_WARNING sets level 4 and Level.WARNING, so logInfo is dropped by
        // isLoggable (4 > 3) and logWarning passes both checks.
        logger.setLevel(desiredLevel);
    }

    public void logDebug(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_DEBUG))
        {
            return;
        }
        // Debug goes out at FINER, the Level that LOGGER_LEVEL_DEBUG selects.
        logger.log(Level.FINER, loggerName + ": " + msg);
    }

    public void logError(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_ERROR))
        {
            return;
        }
        logger.log(Level.SEVERE, loggerName + ": " + msg);
    }

    public void logInfo(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_INFO))
        {
            return;
        }
        // Written at Level.INFO, so the shared logger passes it at every setting from
        // LOGGER_LEVEL_TRACE to LOGGER_LEVEL_INFO.
        logger.log(Level.INFO, loggerName + ": " + msg);
    }

    public void logWarning(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_WARNING))
        {
            return;
        }
        logger.log(Level.WARNING, loggerName + ": " + msg);
    }

    // true when messages of the given level are filtered out
    static public boolean isLoggable(LogLevel desiredLevel)
    {
        return PaxLogger.level.getLevelValue() > desiredLevel.getLevelValue();
    }

    static public LogLevel getLoggerLevel()
    {
        return level;
    }
}
