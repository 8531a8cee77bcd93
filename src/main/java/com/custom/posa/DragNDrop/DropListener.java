package com.custom.posa.DragNDrop;

/** Told where a dragged row was dropped: from and to are list positions. */
public interface DropListener {
	void onDrop(int from, int to);
}
