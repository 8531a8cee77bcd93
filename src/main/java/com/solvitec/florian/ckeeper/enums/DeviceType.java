/*
 * Two device models with no attached codes, told apart only by constant.
 */
package com.solvitec.florian.ckeeper.enums;

public enum DeviceType {LCDT_900, LCDT_1000}
