/*
 * Groups a reply code, a fatal-error code and a status code, each typed by CCusPacket.
 */
package com.custom.posa.CustomDrv;

public final class ProtocolStatus 
{
    public CCusPacket.ReplyCodes ReplyCode;
    public CCusPacket.FatalErrors FatalErrorCode;
    public CCusPacket.StatusBits StatusCode;

    //=====================================================================
    
    @Override
    public ProtocolStatus clone()
    {
        // Copies the three references into a new instance; the referenced values are shared, not
        // duplicated.
        ProtocolStatus tmp = new ProtocolStatus();
        tmp.FatalErrorCode = this.FatalErrorCode;
        tmp.StatusCode = this.StatusCode;
        tmp.ReplyCode = this.ReplyCode;
        
        return tmp;
    }
}
