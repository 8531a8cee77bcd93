/*
 * An immutable-by-convention pair of a string key and a string value; both fields are public and
 * can be set.
 */
package com.custom.posa;

public final class PreferenceEntry {
    public String key;
    public String value;

    public PreferenceEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
