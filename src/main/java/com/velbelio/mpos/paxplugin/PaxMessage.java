package com.velbelio.mpos.paxplugin;

import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.common.Utility;
import com.velbelio.mpos.connectionlayer.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Defines a message to be sent or received from the POS. A message contains a set of
 * tag/value pairs.
 */
public class PaxMessage {

    public final Logger logger = new Logger("ConnectionLayer:PaxMessage");

    /** The set of tag/value pairs with tag uniqueness constraint. */
    public HashMap<String,String> fields;

    /** Contains the struct type fields */
    public HashMap<String, ArrayList<HashMap<String, String>>> subFields;

    /**
     * Adds an hexadecimal field to the message.
     *
     * @param tag data tag
     * @param value value
     */
    public void addBinaryFieldValue(String tag, Buffer value) {

        // Binary values are stored as ASCII hex strings, and getBinaryFieldValue() turns them back
        // into bytes.
        addStringFieldValue(tag, Utility.byteArrayToAsciiHex(value.getDataBuffer()));
    }

    /**
     * Adds an hexadecimal field to the message.
     *
     * @param tag data tag
     * @param value value
     */
    public void addBinaryFieldValue(String tag, byte[] value) {

        addStringFieldValue(tag, Utility.byteArrayToAsciiHex(value));
    }

    /**
     * Convenience method for adding a string within a struct value
     */
    public void addStringFieldValueInSubField(ArrayList<HashMap<String, String>> structValue, String tag, String value) {
        HashMap<String, String> subElement = new HashMap<String, String>();
        // Each call adds a separate single-entry map, so one struct may hold the same tag many
        // times, unlike fields.
        subElement.put(tag, value);
        structValue.add(subElement);
    }

    /**
     * Creates a new and empty message.
     */
    public PaxMessage() {
        fields = new HashMap<String, String>();
        subFields = new HashMap<String, ArrayList<HashMap<String, String>>>();
    }

   /**
     * Clones another message
     */
    public PaxMessage(PaxMessage other) {
        fields = new HashMap<String, String>();
        subFields = new HashMap<String, ArrayList<HashMap<String, String>>>();
        // Plain fields are copied into a new map. Struct lists are put by reference, so both
        // messages share the same list objects.
        for (String tag : other.fields.keySet()) {
            addStringFieldValue(tag, other.getStringFieldValue(tag));
        }

        for (String tagStruct : other.subFields.keySet()) {
            ArrayList<HashMap<String, String>> vectorValue = other.getStructFieldValue(tagStruct);
            subFields.put(tagStruct, vectorValue);
        }
    }

    /**
     * Adds an integer field to the message.
     *
     * @param tag data tag
     * @param value data value
     * @param lung value length
     */
    public void addIntegerFieldValue(String tag, int value, int lung) {

        addStringFieldValue(tag, Utility.buildNumericStringValueFromIntegerValue(value, lung));
    }

    /**
     * Adds a long field to the message.
     *
     * @param tag data tag
     * @param value data value
     * @param lung value length
     */
    public void addLongFieldValue(String tag, long value, int lung) {

        addStringFieldValue(tag, Utility.buildNumericStringValueFromLongValue(value, lung));
    }

    /**
     * Adds a string field to the message
     *
     * @param tag data tag
     * @param value data value
     */
    public void addStringFieldValue(String tag, String value) {

        // A tag that is already present has its value replaced, which keeps each tag unique in
        // fields.
        fields.put(tag, value);
    }

    /**
     * Adds a struct field to the message
     *
     * @param vectorValue array of data tags that define internal structure of struct field.
     * @param tag data tag
     */
    public void addAcqStruct(ArrayList<HashMap<String, String>> vectorValue, String tag) {
        // The caller's list is stored by reference, so later changes to it show up in the message.
        subFields.put(tag, vectorValue);
    }

    /**
     * Gets tag given its position into message.
     *
     * @param index position
     * @return data tag
     */
    public String fieldNameByIndex(int index) {

        int counter = 0;
        // HashMap iteration order is unspecified, so an index does not follow insertion order. An
        // index out of range returns "".
        Iterator<String> itr = fields.keySet().iterator();
        while (itr.hasNext()) {
            String current = itr.next();
            if (counter++ == index) {
                return current;
            }
        }
        return "";
    }

    /**
     * Reads a binary value from message.
     *
     * @param key data tag
     * @return data value
     */
    public Buffer getBinaryFieldValue(String key) {

        return new Buffer(Utility.buildByteArrayFromAsciiHexValue(getStringFieldValue(key)));
    }

    /**
     * Reads an integer field from message.
     *
     * @param key data tag
     * @param binary radix used for parsing
     * @return integer value
     */
    public int getIntegerFieldValue(String key, int binary) {
        // A missing tag, an empty value and an unparsable value all yield 0, so 0 cannot tell them
        // apart. The three-argument overload lets the caller choose the fallback. With radix 16,
        // "1A" gives 26.
        int ret = 0;

        String value = fields.get(key);
        if (value == null) {
            return 0;
        }
        if (value.isEmpty()) {
            return 0;
        }
        try {
            ret = Integer.parseInt(value,binary);
        } catch (NumberFormatException ex) {
            logger.logError("Error parsing int field " + key + ". Value from fieldsMap = " + value + " Error: " + ex);
        }
        return ret;
    }

    /**
     * Reads an integer value residing in a struct field from message.
     *
     * @param key data tag
     * @param array tag of the value inside the struct
     * @param binary radix used for parsing
     * @return integer value
     */
    public int getIntegerFieldValueFromArray(String key, String array, int binary) {
        String s = getNameFieldValueFromArray(key, array);
        // An absent inner tag yields "" here, and parseInt throws NumberFormatException on it. The
        // caller must handle that case.
        return Integer.parseInt(s, binary);
    }

    /**
     * Reads a long value from message.
     *
     * @param key data tag
     * @param binary radix used for parsing
     * @return long value
     */
    public long getLongFieldValue(String key, int binary) {
        // This follows the same rules as getIntegerFieldValue(): missing, empty and unparsable
        // values all give 0.
        long ret = 0;

        String value = fields.get(key);
        if (value == null) {
            return 0;
        }
        if (value.isEmpty()) {
            return 0;
        }
        try {
            ret = Long.parseLong(value, binary);
        } catch (NumberFormatException ex) {
            logger.logError("Error parsing long field " + key + ". Value from fieldsMap = " + value + " Error: " + ex);
        }

        return ret;
    }

    /**
     * Reads a value residing in struct field from message: the first element of the struct
     * that contains the given tag.
     *
     * @param key data tag
     * @param array tag of the value inside the struct
     * @return field value
     */
    public String getNameFieldValueFromArray(String key, String array) {

        ArrayList<HashMap<String,String>> vectorValue = new  ArrayList<HashMap<String,String>>();
        vectorValue = subFields.get(key);
        if (vectorValue == null) {
            return "";
        }
        HashMap<String, String> mapValue = new HashMap<String, String>();
        String stringValue = null;
        // The first struct element that contains the inner tag wins. Elements without it leave
        // stringValue at "", so a miss returns "".
        Iterator<HashMap<String, String>> it = vectorValue.iterator();
        while (it.hasNext()) {
            mapValue = it.next();
            stringValue = mapValue.get(array);
            if( stringValue != null )
                break;
            stringValue = "";
        }
        if (stringValue == null) {
            return "";
        }
        if (stringValue.isEmpty()) {
            return "";
        }
        return stringValue;
    }

    /**
     * Reads a string field from message.
     *
     * @param key data tag
     * @return data value
     */
    public String getStringFieldValue(String key) {

        // An absent tag reads as "", so callers cannot tell it from an empty value.
        if (fields.get(key) == null) {
            return "";
        }
        return fields.get(key);
    }

    /**
     * Reads a struct field from message.
     *
     * @param key data tag
     * @return data value
     */
    public ArrayList<HashMap<String, String>> getStructFieldValue(String key) {

        // The stored list itself is returned, not a copy. The result is null when the struct tag
        // is absent.
        ArrayList<HashMap<String, String>> vectorValue = subFields.get(key);
        if (vectorValue == null) {
            return null;
        }
        return vectorValue;
    }

    /**
     * Reads an integer field from message. If field value is null, empty or cannot be parsed
     * as an integer, a predefined default value is returned.
     *
     * @param key data tag
     * @param radix radix used for parsing
     * @param defaultValue integer value returned when fail occurs
     * @return int value
     */
    public int getIntegerFieldValue(String key, int radix, int defaultValue) {
        int ret;

        String value = fields.get(key);
        // A missing, empty or unparsable value all fall back to defaultValue instead of 0.
        if ((value == null) || (value.isEmpty())){
            ret = defaultValue;
        } else {
            try {
                ret = Integer.parseInt(value,radix);
            }
            catch (NumberFormatException ex) {
                ret = defaultValue;
            }
        }
        return ret;
    }

    /** Gets number of tags. Each tag can occur once. */
    public int numberOfFields()
    {
        return fields.size();
    }

    /** Gets number of STRUCT tags. Each tag can occur once. */
    public int numberOfSubFields()
    {
        return subFields.size();
    }
}
