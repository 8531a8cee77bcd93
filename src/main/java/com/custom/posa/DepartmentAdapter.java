/*
 * Backs an expandable list where each group is a name from groupNames and its children are the
 * Articoli stored under that name in childrenMap. Group rows show the name and child rows show the
 * article's Descrizione, with the row layout picked by display type. Every group name must be a
 * key in childrenMap, or getChild and getChildrenCount fail on the null lookup. Ids are plain
 * positions and hasStableIds is false.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;

import java.util.HashMap;
import java.util.List;

public class DepartmentAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List<String> groupNames;
    public HashMap<String, List<Articoli>> childrenMap;

    public DepartmentAdapter(Context context, List<String> groupNames, HashMap<String, List<Articoli>> childrenMap, int resource) {
        this.context = context;
        this.groupNames = groupNames;
        this.childrenMap = childrenMap;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group's name first, then indexes into that name's article list.
        return childrenMap.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position within its group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Articoli childData = (Articoli)getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen by display type. A recycled row is reused as is, so it must
            // come from the same layout.
            convertView = infalInflater.inflate(StaticState.isA5Display() ? R.layout.a5_list_item_exp:R.layout.list_item_exp, null);
        }

        // assignment some data for in list for fetch data from row clicked
        convertView.setTag(childData);

        TextView txtListChild = (TextView)convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(childData.Descrizione);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the articles stored under the group's name.
        return childrenMap.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String)getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(StaticState.isA5Display() ? R.layout.a5_list_group_exp:R.layout.list_group_exp, null);
        }

        TextView lblListHeader = (TextView)convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
