/*
 * Connection target: SenderThread connects to the host port for HostMachine and the office port
 * otherwise.
 */
package com.solvitec.florian.ckeeper.enums;

public enum ConnTypes {
    HostMachine, BackOffice
}
