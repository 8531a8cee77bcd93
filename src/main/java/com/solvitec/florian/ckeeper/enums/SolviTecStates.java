/*
 * Eight states. Event 106 selects one by ordinal, from 0 for Initial to 7 for Validating.
 */
package com.solvitec.florian.ckeeper.enums;

public enum SolviTecStates {
    Initial,
    Idle,
    Accepting,
    Dispensing,
    Floating,
    Emptying,
    Error,
    Validating
}
