/*
 * Background hook for PostRemoteUtils that ignores the HTTP response and always returns false.
 */
package com.custom.mqtt;

import com.custom.posa.remotespool.PostRemoteUtils;

import org.apache.http.HttpResponse;

public final class NoOpBackground implements PostRemoteUtils.OnBackground {

    @Override
    public final Boolean onBackground(HttpResponse response, String responseStr) {
        return false;
    }
}
