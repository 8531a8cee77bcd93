/*
 * Writes tagged messages to the Android log unless the level shared by all instances filters them
 * out; setLoggerLevel changes the filtering for every Logger at once.
 */
package com.velbelio.mpos.connectionlayer;

import android.util.Log;

public class Logger
{
    public String tag;
    /**
     * Starts at TRACE, the lowest value, so nothing is filtered until it is changed.
     */
    static public LogLevel level = LogLevel.LOGGER_LEVEL_TRACE;

    public Logger(String tag)
    {
        this.tag = tag;
    }

    public void logDebug(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_DEBUG))
        {
            return;
        }
        Log.d(tag, msg);
    }

    public void logError(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_ERROR))
        {
            return;
        }
        Log.e(tag, msg);
    }

    public void logInfo(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_INFO))
        {
            return;
        }
        Log.i(tag, msg);
    }

    public void logWarning(String msg)
    {
        if (isLoggable(LogLevel.LOGGER_LEVEL_WARNING))
        {
            return;
        }
        Log.w(tag, msg);
    }

    // true when messages of the given level are filtered out
    static public boolean isLoggable(LogLevel desiredLevel)
    {
        // With level WARNING (4), INFO gives 4 > 3 and is dropped, while ERROR gives 4 > 5, which
        // is false, so it passes.
        return Logger.level.getLevelValue() > desiredLevel.getLevelValue();
    }

    static public void setLoggerLevel(LogLevel level)
    {
        Logger.level = level;
    }

}
