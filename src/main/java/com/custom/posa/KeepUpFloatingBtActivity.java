/*
 * Lets the user choose which tool each of the four floating buttons shows. onCreate loads the
 * saved tool ids from DbManager into the slot previews and into the static selectedToolID list,
 * fills the tool list, and outlines the slot named by the ID_BT extra. selectToolChange moves that
 * outline to another slot. selectTool puts the chosen tool into the outlined slot, updating its
 * preview, its entry in selectedToolID and its database row. positionFromId maps slots to list
 * index 0 to 3, while the database uses 1 to 4.
 */
package com.custom.posa;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.KeepUpToolsAdapter;

import java.util.ArrayList;
import java.util.List;

public class KeepUpFloatingBtActivity extends CudroidActivity
{
    public ArrayList<KeepUpTools> floatTools;
    public KeepUpToolsAdapter toolsAdapter;
    public int selectedFloatingId;
    public LinearLayoutManager layoutManager;
    public ViewGroup selectedFloating;
    /**
     * Static, so it outlives this activity and is shared with any code that reads it; index n
     * holds the tool of slot n+1.
     */
    public static ArrayList<KeepUpTools.TOOLSID> selectedToolID = new ArrayList<>();
    /**
     * 0-based index of the outlined slot, refreshed by onCreate, selectTool and selectToolChange.
     */
    public static int positionOldTool = -1;
    public int selectedTextId;

    /**
     * Returns the grey drawable for an unselected slot. For the selected slot it returns a new
     * GradientDrawable with corner radius 8 and a 4-pixel stroke in rgb 29, 97, 157. Callers that
     * cast the result to GradientDrawable pass false, which always yields that type.
     */
    public final Drawable buttonBackground(boolean isGrey)
    {
        Drawable drawable = null;
        if(isGrey)
            drawable = getResources().getDrawable(R.drawable.keepup_button_grey_home);
        else
        {
            GradientDrawable gradient = new GradientDrawable();
            gradient.setCornerRadius(8);
            gradient.setStroke(4, Color.rgb(29, 97, 157));
            drawable = gradient;
        }
        return drawable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keepup_floating_button);

        // Empties the static list of entries left by an earlier run; the loop below then appends
        // ids in slot order.
        selectedToolID.removeAll(selectedToolID);
        int idFloat;
        DbManager manager = new DbManager();
        List<String> strFloatID = manager.getFloatingBt(0);
        manager.close();
        for(int i = 0; i < strFloatID.size(); i++)
        {
            // valueOf throws IllegalArgumentException if a stored name matches no TOOLSID
            // constant.
            KeepUpTools.TOOLSID toolID = KeepUpTools.TOOLSID.valueOf(strFloatID.get(i));
            KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(toolID, this);
            idFloat = i;
            // Index i picks the i-th preview views from CassaActivity's arrays, so the saved ids
            // must come in slot order and be no more than those arrays hold.
            ImageView iv = findViewById(CassaActivity.floatingImgs[idFloat]);
            final FontFixTextView fftv_float = findViewById(CassaActivity.floatingFontFixTextView[idFloat]);
            // A tool whose image id is 0 hides its icon; setting the image below does not make the
            // icon visible again, so only font text, if any, is shown.
            if(tool.getImage(KeepUpFloatingBtActivity.this) == 0)
                iv.setVisibility(View.GONE);
            if(tool.getFontFixText() == null || tool.getFontFixText().isEmpty())
            {
                iv.setImageResource(tool.getImage(KeepUpFloatingBtActivity.this, true));
            }
            else
            {

                fftv_float.setVisibility(View.VISIBLE);
                fftv_float.setText(tool.getFontFixText());
            }


            selectedToolID.add(toolID);

            // On the A5 display only the first saved tool is loaded, so selectedToolID holds at
            // most one entry.
            if(StaticState.isA5Display())
                break;
        }

        RecyclerView listMenu = findViewById(R.id.rv_kp_tools);

        LinearLayout toolsParentView = (LinearLayout) findViewById(R.id.kp_tools_main_container);
        LinearLayout subtitleView = findViewById(R.id.lr_subtitle_activity_floating_btn);
        //Dynamic list
        floatTools = KeepUpToolsAdapter.getFloatTools(this);
        toolsAdapter = new KeepUpToolsAdapter(this,floatTools, false);
        // On the A5 display the preview row and subtitle are hidden and the tool list gets a fixed
        // large size. Elsewhere, portrait uses popup-window dimensions, and landscape keeps the
        // layout's own size.
        if(StaticState.isA5Display())//visualizza a tutto schermo la view
        {
            LinearLayout preview = (LinearLayout) findViewById(R.id.preview_tools_list);
            preview.setVisibility(View.GONE);
            subtitleView.findViewById(R.id.subtitle_activity_floating_btn).setVisibility(View.GONE);
            subtitleView.findViewById(R.id.subtitle_num_activity_floating_btn).setVisibility(View.GONE);
            LinearLayout.LayoutParams lpNoMargin =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpNoMargin.setMargins(0,0,0,0);
            subtitleView.setLayoutParams(lpNoMargin);

            int widthTools = (int) this.getResources().getDimension(R.dimen.a5_tpopup_large_w);
            int heightTools= (int) this.getResources().getDimension(R.dimen.a5_tpopup_large_h);
            FrameLayout.LayoutParams toolsLayoutParams = new FrameLayout.LayoutParams(widthTools, heightTools);

            toolsParentView.setLayoutParams(toolsLayoutParams);
        }
        else if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)//visualizza come finestra popup
        {
            int width = (int) this.getResources().getDimension(R.dimen.dimension_w_window3);
            int height = (int) this.getResources().getDimension(R.dimen.dimension_h_window);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            toolsParentView.setLayoutParams(layoutParams);
        }
        //Operazioni su lista
        layoutManager = new LinearLayoutManager(this);
        listMenu.setAdapter(toolsAdapter);
        listMenu.setLayoutManager(layoutManager);
        //Prendo i dati di selezione
        Intent i = getIntent();
        // ID_BT names the slot view to start on, defaulting to slot 1; its index sets
        // positionOldTool, and its number sets the subtitle.
        selectedFloatingId = i.getIntExtra("ID_BT", R.id.rl_floating1);
        selectedFloating = (ViewGroup) findViewById(selectedFloatingId);
        selectedFloating.setBackground((GradientDrawable) buttonBackground(false));
        positionOldTool = positionFromId(selectedFloatingId);
        TextView subtitle = (TextView) findViewById(R.id.subtitle_num_activity_floating_btn);
        if(selectedFloatingId == R.id.rl_floating2)
            subtitle.setText("2");
        else if(selectedFloatingId == R.id.rl_floating3)
            subtitle.setText("3");
        else if(selectedFloatingId == R.id.rl_floating4)
            subtitle.setText("4");
        else
            subtitle.setText("1");
        ImageView imgView = findViewById(i.getIntExtra("ID_IMG", R.id.img_floating1));
        selectedTextId = i.getIntExtra("ID_FIXTEXTVIEW", R.id.fftv_kp_tools_item1);
        FontFixTextView fixTextView = (FontFixTextView) findViewById(selectedTextId);
    }

    //metodi di selezione e change
    public void selectTool(View view, KeepUpTools.TOOLSID tool_id)
    {
        // positionOldTool is an int, so remove uses the index overload, and the new id is inserted
        // at the same index, replacing the slot's entry. The list must already hold an entry at
        // that index; for slot 3, index 2 is replaced.
        positionOldTool = positionFromId(selectedFloatingId);
        selectedToolID.remove(positionOldTool);

        selectedToolID.add(positionOldTool, tool_id);
        KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(tool_id, this);
        int idViewImg = R.id.img_floating1;
        if(selectedFloatingId == R.id.rl_floating2)
            idViewImg = R.id.img_floating2;
        else if (selectedFloatingId == R.id.rl_floating3)
            idViewImg = R.id.img_floating3;
        else if (selectedFloatingId == R.id.rl_floating4)
            idViewImg = R.id.img_floating4;
        ImageView iv = findViewById(idViewImg);
        FontFixTextView fftv = (FontFixTextView) findViewById(selectedTextId);
        // Only one of the two views stays visible: the font text if the tool has any, otherwise
        // its icon.
        if(tool.getFontFixText() == null || tool.getFontFixText().isEmpty())
        {
            fftv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(tool.getImage(this, true));
        }
        else
        {
            iv.setVisibility(View.GONE);
            fftv.setVisibility(View.VISIBLE);
            fftv.setText(tool.getFontFixText());
        }
        DbManager dbmanager = new DbManager();
        int fromFloating = 1;
        // The database counts slots from 1, so slot 3 is stored with index 3 while the list above
        // used index 2.
        if(selectedFloatingId == R.id.rl_floating2)
            fromFloating = 2;
        else if(selectedFloatingId == R.id.rl_floating3)
            fromFloating = 3;
        else if(selectedFloatingId == R.id.rl_floating4)
            fromFloating = 4;
        dbmanager.updateFloatingByIndex(fromFloating, tool_id);
        dbmanager.close();

        // Redraws the tool list to reflect the new choice; on the A5 display the screen then
        // closes after a single pick.
        toolsAdapter.notifyDataSetChanged();
        if(StaticState.isA5Display())
            finish();
    }

    public void selectToolChange(View view)
    {
        selectedFloatingId = view.getId();
        // The old slot must be greyed before selectedFloating is reassigned; otherwise it would
        // keep its outline.
        selectedFloating.setBackground(buttonBackground(true));
        selectedFloating = findViewById(selectedFloatingId);
        positionOldTool = positionFromId(selectedFloatingId);
        // selectedTextId must follow the slot, because selectTool writes font text into that view.
        if(selectedFloatingId == R.id.rl_floating2)
            selectedTextId = R.id.fftv_kp_tools_item2;
        else if(selectedFloatingId == R.id.rl_floating3)
            selectedTextId = R.id.fftv_kp_tools_item3;
        else if(selectedFloatingId == R.id.rl_floating4)
            selectedTextId = R.id.fftv_kp_tools_item4;
        else
            selectedTextId = R.id.fftv_kp_tools_item1;
        TextView subtitle = (TextView) findViewById(R.id.subtitle_num_activity_floating_btn);
        if(selectedFloatingId == R.id.rl_floating2)
            subtitle.setText("2");
        else if(selectedFloatingId == R.id.rl_floating3)
            subtitle.setText("3");
        else if(selectedFloatingId == R.id.rl_floating4)
            subtitle.setText("4");
        else
            subtitle.setText("1");
        selectedFloating.setBackground((GradientDrawable) buttonBackground(false));
        //lista
        toolsAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a slot view id to its 0-based list index: rl_floating2 gives 1, rl_floating4 gives 3,
     * and rl_floating1 or any other id gives 0.
     */
    public final int positionFromId(int id)
    {
        if(id == R.id.rl_floating2)
            return 1;
        else if(id == R.id.rl_floating3)
            return 2;
        else if(id == R.id.rl_floating4)
            return 3;
        else 
            return 0;
    }

    public void exitView(View view){ finish();}
}
