/*
 * Empty class with no fields or methods.
 */
package com.custom.mqtt;

public class NetworkPostUtils {
}
