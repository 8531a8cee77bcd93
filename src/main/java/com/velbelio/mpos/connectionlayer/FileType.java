/*
 * Gives each file kind an int code through getValue; codes are not ordinals, for example
 * MEDIA_FILE is 0x10.
 */
package com.velbelio.mpos.connectionlayer;

public enum FileType
{
    OS_OTA(0),
    APK(1),
    MEDIA_FILE(0x10),
    MEDIA_PACKAGE(0x11),
    IDLE_LOGO(2);

    public int value;

    FileType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
