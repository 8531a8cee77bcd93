/*
 * Centres the dragged tile, taken from the local state, on the drop point; returning true for
 * every event keeps the container receiving events until the drop.
 */
package com.custom.posa;

import android.view.DragEvent;
import android.view.View;

public final class TavoloDragListener implements View.OnDragListener {
	@Override
	public final boolean onDrag(View containerView, DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DROP:
        		View itemView = (View) event.getLocalState();
        		itemView.setX(event.getX() - itemView.getWidth() / 2);
        		itemView.setY(event.getY() - itemView.getHeight() / 2);
        		
        		break;
		}
		
		return true;
	}
}
