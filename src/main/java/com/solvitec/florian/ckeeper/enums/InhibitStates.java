/*
 * Three outcome constants with no attached codes; their ordinals run 0 to 2.
 */
package com.solvitec.florian.ckeeper.enums;

public enum InhibitStates {ACCEPTED, ACCEPTED_NOT_PAYD, REJECTED}
