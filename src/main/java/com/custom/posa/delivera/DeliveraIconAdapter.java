/*
 * Grid adapter over a list of DeliveraCategoryIcon supplied by the caller. Each cell shows the
 * icon's small default image through ImageThreadLoader. A bitmap the loader returns at once is
 * shown directly; otherwise the listener sets the bitmap later and refreshes the grid. The adapter
 * keeps the list it was given, so addData and clearData change that same list.
 */
package com.custom.posa.delivera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.custom.posa.R;

import java.net.MalformedURLException;
import java.util.ArrayList;

import unnamed.StringBuilderFactory;

public class DeliveraIconAdapter extends ArrayAdapter<DeliveraCategoryIcon> {
   private final Context mContext;
   private final ArrayList<DeliveraCategoryIcon> items;

   /**
    * One loader per adapter, shared by all cells.
    */
   private ImageThreadLoader imageLoader = new ImageThreadLoader();

   public DeliveraIconAdapter(Context context,
                          ArrayList<DeliveraCategoryIcon> items) {
      // The same list goes to ArrayAdapter and to items, so both see the same contents. Resource 0
      // is never inflated because getView is overridden.
      super(context, 0, 0, items);

      mContext = context;
      this.items = items;
   }

   @Override
   public int getCount() {
      return items.size();
   }

   /**
    * Does not call notifyDataSetChanged, so the caller must do so for the grid to refresh.
    */
   public void addData(ArrayList<DeliveraCategoryIcon> items) {
      this.items.addAll(items);
   }

   public void clearData() {
      this.items.clear();
   }

   /**
    * The icon's lookapp_id serves as the row id.
    */
   public long getItemId(int i) {
      return items.get(i).getLookapp_id();
   }

   public DeliveraCategoryIcon getItem(int i) {
      return items.get(i);
   }

   public ArrayList<DeliveraCategoryIcon> getData() {
      return items;
   }

   @Override
   public View getView(final int position, View convertView,
                       ViewGroup parent) {
      final DeliveraCategoryIcon current = items.get(position);
      final DeliveraCategoryIcon item = current;

      // Recycled views are reused; a new one is inflated only when none is given.
      if (convertView == null) {
         convertView = LayoutInflater.from(mContext).inflate(R.layout.delivera_icon_adapterview, null);
      }

      final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_cover_art);
      Bitmap image = null;

      try {
         // A non-null return is set on the view below. Otherwise the listener sets the bitmap when
         // it arrives and calls notifyDataSetChanged so the grid redraws.
         image = imageLoader.loadImage(
                 item.getIcon().getUrl_default_small(),
                 new ImageThreadLoader.ImageLoadedListener() {
                    public void imageLoaded(Bitmap imageBitmap) {
                       imageView.setImageBitmap(imageBitmap);
                       notifyDataSetChanged();
                    }
                 });
      } catch (MalformedURLException e) {
         Log.e("Fabiooo", StringBuilderFactory.create("Bad remote image URL: ")
                 .append(item.getIcon().getUrl()).toString(), e);
      }

      // Already cached image is shown immediately
      if (image != null) {
         imageView.setImageBitmap(image);
      }

      // Lets code that holds the cell view read back its icon entry.
      convertView.setTag(item);

      return convertView;
   }
}
