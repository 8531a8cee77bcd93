/*
 * Three fill states with no attached codes; their ordinals run 0 to 2.
 */
package com.solvitec.florian.ckeeper.enums;

public enum CashBoxStates {LCCBS_OK, LCCBS_ALMOST_FULL, LCCBS_FULL}
