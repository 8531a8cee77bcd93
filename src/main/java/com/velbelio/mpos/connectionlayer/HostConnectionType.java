/*
 * Two values choosing a plain TCP or an SSL host connection.
 */
package com.velbelio.mpos.connectionlayer;

public enum HostConnectionType
{
    HOST_CONNECTION_TYPE_TCP,
    HOST_CONNECTION_TYPE_SSL
}
