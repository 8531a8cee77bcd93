package com.custom.posa.DragNDrop;

import android.view.View;
import android.widget.ListView;

/** Follows a row drag in a DragNDropListViewReorder: start, each move, stop. */
public interface DragListener {
	void onStartDrag(View itemView);

	void onDrag(int x, int y, ListView listView, int position);

	void onStopDrag(View itemView, boolean drop);
}
