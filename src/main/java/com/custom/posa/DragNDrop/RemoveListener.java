package com.custom.posa.DragNDrop;

/** Told that a row was dragged out of the list. */
public interface RemoveListener {
	void onRemove(int which);
}
