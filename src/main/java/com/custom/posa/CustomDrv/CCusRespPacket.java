package com.custom.posa.CustomDrv;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reply of the printer. The reply data holds the reply fields separated by FIELD_SEPARATOR;
 * ParametersList always has at least one element ("" for a reply without data).
 */
public class CCusRespPacket extends CCusPacket {

    public static final byte FIELD_SEPARATOR = 0x1C;

    public String[] ParametersList;
    private int parametersRetrieved = 0;

    /** Parses the frame in m_buffStream (type, header, data and fields). */
    @Override
    public void Deserialize() {
        ParseFrame();
        if (messageTypeField == MessageType.Invalid) {
            return;
        }
        ParseHeader();
        setDataField(messageDataField);
        String data = new String(messageDataField, StandardCharsets.ISO_8859_1);
        ParametersList = data.split(String.valueOf((char) FIELD_SEPARATOR), -1);
        parametersRetrieved = data.isEmpty() ? 0 : ParametersList.length;
    }

    public int getParametersRetrievedCount() {
        return parametersRetrieved;
    }

    public String GetString(int index) {
        return ParametersList[index];
    }

    public int GetNumber(int index) {
        return Integer.parseInt(ParametersList[index].trim());
    }

    public float GetFloat(int index) {
        return Float.parseFloat(ParametersList[index].trim());
    }

    /** ddMMyy, ddMMyyHHmm or ddMMyyHHmmss, by the length of the field; null if it is none. */
    public Date GetDate(int index) {
        String s = ParametersList[index].trim();
        String pattern;
        switch (s.length()) {
            case 6:
                pattern = "ddMMyy";
                break;
            case 10:
                pattern = "ddMMyyHHmm";
                break;
            case 12:
                pattern = "ddMMyyHHmmss";
                break;
            default:
                return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
