/*
 * Three host transport values, including NONE for no transport protocol.
 */
package com.velbelio.mpos.connectionlayer;

public enum HostTransportProtocol
{
    HOST_TRANSPORT_PROTOCOL_BT,
    HOST_TRANSPORT_PROTOCOL_IP_HEADER,
    HOST_TRANSPORT_PROTOCOL_NONE
}
