/*
 * Adapter that inflates one row per CustomValueListObj. Each row shows the item's first string as
 * the description, and shows the play-video icon only when the second string is non-empty. The
 * count and item lookups read the list passed to the constructor and treat a null list as empty.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public class ErrorCashLogyAdapter extends ArrayAdapter<CustomValueListObj>
{
	public LayoutInflater	inflater;
	public LinkedList<CustomValueListObj>		items;
	public int				itemLayoutRes;

	public ErrorCashLogyAdapter(Context ctx, int textViewResourceId, LinkedList<CustomValueListObj> objects)
	{
		super(ctx, textViewResourceId, objects);
		inflater = LayoutInflater.from(ctx);
		items = objects;
		itemLayoutRes = textViewResourceId;
	}

	public int getCount()
	{
		if(items != null)
			return items.size();
		else
			return 0;
	}

	public CustomValueListObj getItem(int pos)
	{
		if(items != null)
			return items.get(pos);
		else
			return null;
	}

	public long getItemId(int pos)
	{
		return pos;
	}

	public View getView(int pos, View theConvView, ViewGroup theParent)
	{
		View cView = theConvView;
		// Reuses a recycled row when one is given; otherwise it inflates the constructor's layout
		// id, which must contain txt_desc and icon_play_video_error.
		if (cView == null)
		{
			cView = inflater.inflate(itemLayoutRes, null);
		}
		CustomValueListObj theItem = getItem(pos);
		if (theItem != null)
		{
			cView.setTag(theItem);
			String nome = theItem.stringPart,video = theItem.stringPart2;
			((TextView) cView.findViewById(R.id.txt_desc)).setText(nome);

			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
			// not a video exists.
			if(video == null || video.isEmpty())
			{
				((ImageView) cView.findViewById(R.id.icon_play_video_error)).setVisibility(View.INVISIBLE);	
			}
			else
			{
				((ImageView) cView.findViewById(R.id.icon_play_video_error)).setVisibility(View.VISIBLE);
			}
		}
		return cView;
	}
}
