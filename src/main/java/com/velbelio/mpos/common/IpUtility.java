/*
 * Strips leading zeroes from each dot-separated part, keeping the final digit of an all-zero part,
 * and joins the parts back with dots in their order, e.g. "010.000.001" becomes "10.0.1".
 */
package com.velbelio.mpos.common;

public class IpUtility {

    public static String decimalizeIpAddress(String sourceIp) {

        String[] ipParts = sourceIp.split("\\.");
        String getedIp = "";
        for (int i = 0; i < ipParts.length; i++) {
            String part = ipParts[i];
            // Index of the first non-zero digit, or the last digit if all are zeroes
            int firstNonZero = part.length() - 1;
            for (int j = 0; j < part.length(); j++) {
                if (part.charAt(j) != '0') {
                    firstNonZero = j;
                    break;
                }
            }
            getedIp = getedIp + part.substring(firstNonZero);
            if (i < ipParts.length - 1) {
                getedIp = getedIp + ".";
            }
        }
        return getedIp;
    }
}
