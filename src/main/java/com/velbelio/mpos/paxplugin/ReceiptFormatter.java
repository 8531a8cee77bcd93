package com.velbelio.mpos.paxplugin;

/** Simple receipt formatter. Pads spaces around a string to align it left, right or center in a column of text. */
public class ReceiptFormatter {

    /** Filled with spaces and with the text contained into input buffer */
    public String formattedText;


    /**
     * Adds left and right padding spaces
     */
    public final void padText(int nLeftSpaces, int nRightSpaces,String source)
    {
        StringBuffer sbLeft = new StringBuffer();
        StringBuffer sbRight = new StringBuffer();

        int x;
        for( x=0; x < nLeftSpaces; x++ )
        {
            sbLeft.append(' ');
        }
        String retSx = sbLeft.toString();

        for( x=0; x < nRightSpaces; x++ )
        {
            sbRight.append(' ');
        }
        // The result is kept in formattedText and overwritten on every call.
        formattedText = retSx + source + sbRight.toString();
    }

    /**
     * Process the input and applies simple formatting
     * @param src Input text to be aligned.
     * @param formatBuffer Contains formatting specifications in its first byte: left alignment,
     *        right alignment, center alignment, wide column
     */
    public String format(String src, byte[] formatBuffer)
    {

        // Only the first byte of formatBuffer is read, so it must hold at least one byte.
        int our_mask = 0xff;
        int mask_l = 0x20;
        // The column is 24 characters wide, or 48 when bit 0x20 of the first byte is set.
        int width = 24;
        //
        // wide column
        //
        if ((formatBuffer[0] & mask_l) != 0) {
            width=48;
        }
        //
        //
        if ((formatBuffer[0] & our_mask & 1)!=0) {
            // Center mode
            int n_spazio = width - src.length();
            // Center (bit 1) is tested before right (bit 2), so centering wins when both are set.
            // The odd extra space goes right: width 24 and "ABCDE" give 19 spaces, 9 on the left
            // and 10 on the right.
            int left = n_spazio / 2;
            int right = n_spazio-left;
            padText(left,right,src);
        } else if ((formatBuffer[0] & our_mask & 2)!=0) {
            // Allinea a destra
            int n_spazio = width - src.length();
            padText(n_spazio,0, src);
        } else {
            // Allinea a sinistra
            int n_spazio = width - src.length();
            // When src is longer than the width the count is negative, padText appends no spaces,
            // and the text comes back unpadded and untruncated.
            padText(0,n_spazio,src);
        }
        return formattedText;
    }
}
