/*
 * Orders log severities from TRACE (1) to NONE (6); Logger and PaxLogger compare levelValue
 * numbers, so a higher value lets fewer messages through.
 */
package com.velbelio.mpos.connectionlayer;

public enum LogLevel
{
    LOGGER_LEVEL_TRACE(1),
    LOGGER_LEVEL_DEBUG(2),
    LOGGER_LEVEL_INFO(3),
    LOGGER_LEVEL_WARNING(4),
    LOGGER_LEVEL_ERROR(5),
    LOGGER_LEVEL_NONE(6);

    public final int levelValue;

    LogLevel(int value)
    {
        levelValue = value;
    }

    /**
     * Inverse of levelValue for 1 to 5; any other number, including 6, 0 or a negative, falls to
     * the default and yields NONE, which suppresses every log method.
     */
    static public LogLevel getLogLevel(int value)
    {
        LogLevel result;
        switch (value)
        {
            case 1 ->
            {
                result = LogLevel.LOGGER_LEVEL_TRACE;
            }
            case 2 ->
            {
                result = LogLevel.LOGGER_LEVEL_DEBUG;
            }
            case 3 ->
            {
                result = LogLevel.LOGGER_LEVEL_INFO;
            }
            case 4 ->
            {
                result = LogLevel.LOGGER_LEVEL_WARNING;
            }
            case 5 ->
            {
                result = LogLevel.LOGGER_LEVEL_ERROR;
            }
            default ->
            {
                result = LogLevel.LOGGER_LEVEL_NONE;
            }
        }
        return result;
    }

    public int getLevelValue()
    {
        return levelValue;
    }
}
