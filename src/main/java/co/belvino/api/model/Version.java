/*
 * Holds the API model version as a single string constant.
 */
package co.belvino.api.model;

public final class Version
{
    public static final String API_MODEL_VERSION = "1.2.125";
}
