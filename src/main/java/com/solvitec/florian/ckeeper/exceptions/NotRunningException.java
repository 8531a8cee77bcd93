package com.solvitec.florian.ckeeper.exceptions;

/** Thrown by CkSocket.Disconnect when no connection threads are running. */
public class NotRunningException extends RuntimeException {
}
