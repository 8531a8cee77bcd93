package com.solvitec.florian.ckeeper.exceptions;

/** Thrown by CkSocket.Connect when its sender and receiver threads are already running. */
public class AlreadyRunningException extends RuntimeException {
}
