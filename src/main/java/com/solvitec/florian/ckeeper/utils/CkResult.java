package com.solvitec.florian.ckeeper.utils;

import java.util.HashMap;

/** Named fields of the last CkSocket reply (filled by the CkSocket methods). */
public class CkResult {
    public HashMap<String, String> response;
}
