/*
 * Saves the Mono edit dialog for the row at position in activity.itemsFiltered. It first checks
 * two dialog fields, editText2 and editText3, against the current giacenza, then parses the stock
 * fields and copies values and barcodes onto the row. Next it resolves the background image or
 * colour and checks each barcode against the DB, and only then writes the row and closes the
 * dialog. The row is changed in memory before the barcode checks, so a rejected barcode leaves the
 * other edits on the list entry unsaved, with the offending barcode blanked.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.InputChecks;

/**
 * Click listener of the Mono edit dialog.
 * Validates giacenza / quantity fields, handles image management,
 * checks the barcodes, updates the DB, and refreshes the list.
 */
public final class MonoSaveClickListener implements View.OnClickListener
{
   /**
    * Captured when the dialog is built: position indexes activity.itemsFiltered, and item supplies
    * the code, ID, activation state and base giacenza.
    */
   public final Mono_Activity activity;
   public final Dialog dialog;
   public final ItemsServer item;
   public final EditText quantityInput;
   public final EditText minimumQuantityInput;
   public final EditText minimumOrderInput;
   public final EditText targetQuantityInput;
   public final EditText barcodeInput1;
   public final EditText barcodeInput2;
   public final EditText barcodeInput3;
   public final int position;
   public final CheckBox preferredCheck;

   public MonoSaveClickListener(Mono_Activity activity, Dialog dialog, ItemsServer item, EditText quantityInput,
                         EditText minimumQuantityInput, EditText minimumOrderInput, EditText targetQuantityInput,
                         EditText barcodeInput1, EditText barcodeInput2, EditText barcodeInput3,
                         int position, CheckBox preferredCheck)
   {
      this.activity = activity;
      this.dialog = dialog;
      this.item = item;
      this.quantityInput = quantityInput;
      this.minimumQuantityInput = minimumQuantityInput;
      this.minimumOrderInput = minimumOrderInput;
      this.targetQuantityInput = targetQuantityInput;
      this.barcodeInput1 = barcodeInput1;
      this.barcodeInput2 = barcodeInput2;
      this.barcodeInput3 = barcodeInput3;
      this.position = position;
      this.preferredCheck = preferredCheck;
   }

   @Override
   public void onClick(View v)
   {

      // txtGiacenzaAtt must hold a plain integer. It is parsed outside the try, so any other text
      // throws out of onClick.
      final int giacenzaAtt = Integer.parseInt(((TextView) dialog
         .findViewById(R.id.txtGiacenzaAtt)).getText().toString());
      final int capienza_val, qnt_val;
      // An empty field counts as 0. Text that is not an integer, such as "-" or a number too
      // large, shows a toast and nothing is saved.
      try
      {
         if (InputChecks.textEquals((EditText) dialog.findViewById(R.id.editText2),
            ""))
            capienza_val = 0;
         else
            capienza_val = Integer.parseInt(((EditText) dialog
               .findViewById(R.id.editText2)).getText().toString());
         if (InputChecks.textEquals((EditText) dialog.findViewById(R.id.editText3),
            ""))
            qnt_val = 0;
         else
            qnt_val = Integer.parseInt(((EditText) dialog
               .findViewById(R.id.editText3)).getText().toString());
      }
      catch (NumberFormatException e)
      {
         Toast.makeText(activity, activity.getString(R.string.format_exception), Toast.LENGTH_LONG).show();
         return;
      }

      // If there is current stock or editText2 is positive, editText3 must be at least 1. Example:
      // giacenzaAtt 0, editText2 5, editText3 0 is rejected; giacenzaAtt 0 with editText2 0 passes
      // with any editText3.
      if ((giacenzaAtt > 0 || capienza_val > 0) && qnt_val < 1)
      {
         {
            Toast.makeText(
               activity,
               activity.getString(R.string.min_qnt_error), Toast.LENGTH_LONG)
               .show();
         }
         return;
      }

      int giacenza, giacenzaMinima, giacenzaMinimaOrdine, giacenzaObiettivo;
      try
      {
         // The new giacenza is the item's stored value plus the typed quantity. Example: stored 12
         // and typed 5 gives 17; typed -3 gives 9. A parse failure in either value sets it to 0
         // instead of stopping the save.
         giacenza = Integer.parseInt(item.getGiacenzaInt());
         giacenza += quantityInput.getText().toString().length() > 0 ? Integer
            .parseInt(quantityInput.getText().toString()) : 0;
      }
      catch (Exception e)
      {
         giacenza = 0;
      }


      try
      {
         // Unlike editText2 and editText3, bad text in the three threshold fields is saved as 0
         // without any message, and an empty field also means 0.
         giacenzaMinima = minimumQuantityInput.getText().toString().length() > 0 ? Integer
            .parseInt(minimumQuantityInput.getText().toString()) : 0;
      }
      catch (Exception e)
      {
         giacenzaMinima = 0;
      }

      try
      {
         giacenzaMinimaOrdine = minimumOrderInput.getText().toString().length() > 0 ? Integer
            .parseInt(minimumOrderInput.getText().toString()) : 0;
      }
      catch (Exception e)
      {
         giacenzaMinimaOrdine = 0;
      }

      try
      {
         giacenzaObiettivo = targetQuantityInput.getText().toString().length() > 0 ? Integer
            .parseInt(targetQuantityInput.getText().toString()) : 0;
      }
      catch (Exception e)
      {
         giacenzaObiettivo = 0;
      }

      final String codBarre1 = barcodeInput1.getText().toString();
      final String codBarre2 = barcodeInput2.getText().toString();
      final String codBarre3 = barcodeInput3.getText().toString();

      // Values are written onto the row now, before the image and barcode steps. A later rejection
      // returns without restoring them.
      activity.itemsFiltered.get(position).setCodice(item
               .getCodice());
      activity.itemsFiltered.get(position).setActivated(item
               .getActivated());
      activity.itemsFiltered.get(position).setPreferred(preferredCheck.isChecked());
      activity.itemsFiltered.get(position).setGiacenza("" + giacenza);
      activity.itemsFiltered.get(position).setQuantitaMinima("" + giacenzaMinima);
      activity.itemsFiltered.get(position).setBarcode1(codBarre1);
      activity.itemsFiltered.get(position).setBarcode2(codBarre2);
      activity.itemsFiltered.get(position).setBarcode3(codBarre3);
      activity.itemsFiltered.get(position).setQuantitaMinimaOrdine("" + giacenzaMinimaOrdine);
      activity.itemsFiltered.get(position).setQuantitaObiettivo("" + giacenzaObiettivo);

      // tempItem is the same object as the itemsFiltered row, so background changes end up in the
      // row saved below.
      final ItemsServer tempItem = activity.itemsFiltered.get(position);

      // imageChangedFlag means a new image path was picked. A null path leaves the background
      // unchanged, while a missing file or any exception while copying sets the background to
      // null.
      if (activity.imageChangedFlag)
      {
         if (activity.imagePath != null)
         {
            final File sourceImage = new File(activity.imagePath);
            String imagePathDb = null;
            if (sourceImage.exists())
            {
               try
               {
                  // The name is the text after the last '/', and the extension is png only for a
                  // case-insensitive .png suffix; anything else is written as JPEG. Example:
                  // /x/Foto.PNG gives fileName Foto.PNG and extension png.
                  final String fileName = activity.imagePath.substring(activity.imagePath.lastIndexOf("/") + 1);
                  String extension = "jpg";
                  if (fileName.toLowerCase().endsWith(".png")) extension = "png";
                  Bitmap bitmap = null;

                  boolean removeSourceImage = false;
                  final String sourceImagePath = activity.imagePath.substring(0, activity.imagePath.lastIndexOf("/") + 1);
                  // A file directly in Costanti.external_path whose name starts with
                  // cameraFilePrefix is deleted, but only after its shrunk copy has been written
                  // in the branch below.
                  if (sourceImagePath.equals(Costanti.external_path) && fileName.startsWith(activity.cameraFilePrefix)) removeSourceImage = true;

                  // Images already under external_path_image are reused without copying, and the
                  // DB stores the path relative to that folder. Example: external_path_image +
                  // "sub/a.jpg" is stored as "sub/a.jpg".
                  if (sourceImagePath.startsWith(Costanti.external_path_image))
                  {
                     imagePathDb = sourceImagePath.substring(Costanti.external_path_image.length()) + fileName;
                  }
                  else
                  {
                     // Any other image is shrunk with ShrinkBitmap(path, 200, 200) and saved into
                     // external_path_image under a name from uniqueImageName with the prefix tab_.
                     bitmap = Converti.ShrinkBitmap(activity.imagePath, 200, 200);
                     // mkdirs() returns true only when it created the folder, so the .nomedia
                     // marker, which keeps the folder out of the media scanner, is added only on
                     // first creation.
                     if (new File(Costanti.external_path_image).mkdirs())
                     {
                        new File(Costanti.external_path_image + ".nomedia").createNewFile();
                     }

                     imagePathDb = activity.uniqueImageName("tab_" + fileName);

                     final File destination = new File(Costanti.external_path_image + imagePathDb);

                     final FileOutputStream out = new FileOutputStream(destination);
                     // Quality 90 affects only JPEG; PNG compression is lossless and ignores it.
                     if (extension.equals("png"))
                     {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                     }
                     else
                     {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                     }
                     out.close();

                     if (removeSourceImage) sourceImage.delete();
                  }
               }
               catch (Exception e)
               {
                  imagePathDb = null;
               }
            }
            tempItem.setSfondo(imagePathDb);
         }
      }
      else
      {
         // imageSelectedFlag without a changed image means a colour was chosen: pluBackgroundColor
         // becomes the background and, below, pluTextColor becomes the text colour.
         if (activity.imageSelectedFlag)
         {
            tempItem.setSfondo(activity.pluBackgroundColor);
         }
         else
         {
            final String currentImage = tempItem.getSfondo();
            // With no new choice, an image background is replaced by pluBackgroundColor. Colour values
            // starting with "#" are kept.
            if (currentImage != null && !currentImage.isEmpty() && !currentImage.startsWith("#"))
            {
               tempItem.setSfondo(activity.pluBackgroundColor);
            }
         }
      }

      if (activity.imageSelectedFlag) tempItem.setColoreTesto(activity.pluTextColor);

      final DbManager db = new DbManager();

      // All nine lookups run, including for empty barcodes, before any result is checked. A
      // non-zero result for any of types 0, 1 or 2 marks that barcode as taken.
      final int barcode1Type0 = db.getMonopolioBarcode(0, codBarre1, item.getCodice(), true);
      final int barcode1Type1 = db.getMonopolioBarcode(1, codBarre1, item.getCodice(), true);
      final int barcode1Type2 = db.getMonopolioBarcode(2, codBarre1, item.getCodice(), true);
      final int barcode2Type0 = db.getMonopolioBarcode(0, codBarre2, item.getCodice(), true);
      final int barcode2Type1 = db.getMonopolioBarcode(1, codBarre2, item.getCodice(), true);
      final int barcode2Type2 = db.getMonopolioBarcode(2, codBarre2, item.getCodice(), true);
      final int barcode3Type0 = db.getMonopolioBarcode(0, codBarre3, item.getCodice(), true);
      final int barcode3Type1 = db.getMonopolioBarcode(1, codBarre3, item.getCodice(), true);
      final int barcode3Type2 = db.getMonopolioBarcode(2, codBarre3, item.getCodice(), true);

      // The uniqueness query is skipped for blank or whitespace-only barcodes, which count as
      // unique.
      boolean unique1 = true;
      if (!codBarre1.trim().equals(""))
         unique1 = db.getUniqueBarcode(codBarre1, -1, item.getID());
      boolean unique2 = true;
      if (!codBarre2.trim().equals(""))
         unique2 = db.getUniqueBarcode(codBarre2, -1, item.getID());
      boolean unique3 = true;
      if (!codBarre3.trim().equals(""))
         unique3 = db.getUniqueBarcode(codBarre3, -1, item.getID());

      // Barcodes are checked in the order 1, 2, 3, and only the first clash is handled: it is
      // blanked on the row, a toast is shown, the DB is closed and nothing is saved. Example:
      // barcode 1 free and barcode 2 taken blanks only barcode 2, and barcode 3 is not acted on.
      if (barcode1Type0 != 0 || barcode1Type1 != 0 || barcode1Type2 != 0 || !unique1)
      {
         activity.itemsFiltered.get(position).setBarcode1("");
         Custom_Toast.makeText(
               activity,
               activity.getResources().getString(
                     R.string.err_mono_barcode_presente), Custom_Toast.LENGTH_LONG)
               .show();
         db.close();
         return;
      }
      else
      {
         if (barcode2Type0 != 0 || barcode2Type1 != 0 || barcode2Type2 != 0 || !unique2)
         {
            activity.itemsFiltered.get(position).setBarcode2("");
            Custom_Toast.makeText(
                  activity,
                  activity.getResources().getString(
                        R.string.err_mono_barcode_presente), Custom_Toast.LENGTH_LONG)
                  .show();
            db.close();
            return;
         }
         else
         {
            if (barcode3Type0 != 0 || barcode3Type1 != 0 || barcode3Type2 != 0 || !unique3)
            {
               activity.itemsFiltered.get(position).setBarcode3("");
               Custom_Toast.makeText(
                     activity,
                     activity.getResources().getString(
                           R.string.err_mono_barcode_presente), Custom_Toast.LENGTH_LONG)
                     .show();
               db.close();
               return;
            }
         }
      }

      // The whole row, as edited in memory, is written in one update only after all three barcodes
      // pass.
      db.updateMonopolioUserRow(activity.itemsFiltered.get(position));
      db.close();

      // Only one view in the dialog window holds focus, so at most one of these fields matches;
      // its window token is used to hide the keyboard.
      View focused = null;
      if (barcodeInput1.isFocused()) focused = barcodeInput1;
      if (barcodeInput2.isFocused()) focused = barcodeInput2;
      if (barcodeInput3.isFocused()) focused = barcodeInput3;
      if (quantityInput.isFocused()) focused = quantityInput;
      if (minimumQuantityInput.isFocused()) focused = minimumQuantityInput;
      if (minimumOrderInput.isFocused()) focused = minimumOrderInput;
      if (targetQuantityInput.isFocused()) focused = targetQuantityInput;
      if (focused != null)
      {
         final InputMethodManager imm = (InputMethodManager) activity
               .getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(focused.getWindowToken(),
               0);
      }

      // The dialog is closed, then the restock list is redrawn so the edited row shows its new
      // values.
      dialog.dismiss();

      ((Mono_Activity.RestockAdapter) activity.listRestock.getAdapter()).notifyDataSetChanged();
   }
}
