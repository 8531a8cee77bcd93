package com.solvitec.florian.ckeeper.interfaces;

/** Event 113: a note is held in the bezel (true) or was taken (false). */
public interface OnNoteHeldInBezel {
    void onNoteHeldInBezel(boolean held);
}
