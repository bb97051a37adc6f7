/*
 * Gives ExpandableListView its rows for the reason list that belongs to UnableValuationActivity.
 * Each group is one reason, and only MultiSelect groups have child rows, taken from
 * getMulti_selections. The adapter keeps no selection state of its own: every bind reads isSelect
 * from the shared items, so the activity changes flags and then calls notifyDataSetChanged. Row
 * views are reused through view holders stored in the view tag.
 */
package com.obvomex.dior.logic.valuation.unablevaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.dior.R;
import com.obvomex.dior.logic.bean.ValuationFailReasonSelection;
import com.obvomex.dior.logic.bean.ValuationFailReasonType;

import java.util.ArrayList;

public class UnableValuationAdapter extends BaseExpandableListAdapter {

    /**
     * The same list object the activity changes; the adapter reads it and never edits it.
     */
    private ArrayList<ValuationFailReasonSelection> mValuationFailReasionSelections;
    private Context mContext;

    public UnableValuationAdapter(Context context, ArrayList<ValuationFailReasonSelection> reasionSelections) {
        mContext = context;
        mValuationFailReasionSelections = reasionSelections;
    }


    @Override
    public int getGroupCount() {
        return mValuationFailReasionSelections.size();
    }

    /**
     * Single-select groups and groups with a null child list report 0 children, so expanding them
     * shows no rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ValuationFailReasonSelection valuationFailReasonSelection = mValuationFailReasionSelections.get(groupPosition);
        if (valuationFailReasonSelection != null
                && valuationFailReasonSelection.getValuation_fail_reason_type() == ValuationFailReasonType.MultiSelect.value
                && valuationFailReasonSelection.getMulti_selections() != null) {
            return valuationFailReasonSelection.getMulti_selections().size();
        }
        return 0;
    }

    @Override
    public ValuationFailReasonSelection getGroup(int groupPosition) {
        return mValuationFailReasionSelections.get(groupPosition);
    }

    /**
     * Returns null when the group is not MultiSelect or the position is past the end of the child
     * list.
     */
    @Override
    public ValuationFailReasonSelection getChild(int groupPosition, int childPosition) {
        ValuationFailReasonSelection valuationFailReasonSelection = mValuationFailReasionSelections.get(groupPosition);
        if (valuationFailReasonSelection != null
                && valuationFailReasonSelection.getValuation_fail_reason_type() == ValuationFailReasonType.MultiSelect.value
                && valuationFailReasonSelection.getMulti_selections() != null
                && valuationFailReasonSelection.getMulti_selections().size() > childPosition) {
            return valuationFailReasonSelection.getMulti_selections().get(childPosition);
        }
        return null;
    }

    /**
     * Ids are plain positions; hasStableIds is false, so the list does not rely on them staying
     * the same when data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // A new row is inflated and its views looked up only when no recycled view is given; a
        // recycled row brings its holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unable_valuation_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mGroupItem = convertView.findViewById(R.id.ll_group);
            groupViewHolder.mGroupCheckBox = convertView.findViewById(R.id.checkbox_group);
            groupViewHolder.mTextGroup = convertView.findViewById(R.id.tv_group_text);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The checkbox is set on every bind, not only when the row is created, so a reused row
        // never shows the flag of the item it showed before.
        groupViewHolder.mGroupCheckBox.setChecked(mValuationFailReasionSelections.get(groupPosition).isSelect());
        groupViewHolder.mTextGroup.setText(mValuationFailReasionSelections.get(groupPosition).getReason_text());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are bound only when the index is inside the group's child list; this check
        // does not test the MultiSelect type, unlike getChildrenCount.
        if (mValuationFailReasionSelections.get(groupPosition) != null && mValuationFailReasionSelections.get(groupPosition).getMulti_selections() != null
                && mValuationFailReasionSelections.get(groupPosition).getMulti_selections().size() > childPosition) {
            ChildViewHolder childViewHolder = null;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unable_valuation_child, parent, false);
                childViewHolder.mChildItem = convertView.findViewById(R.id.ll_child);
                childViewHolder.mChildCheckBox = convertView.findViewById(R.id.checkbox_child);
                childViewHolder.mTextChild = convertView.findViewById(R.id.tv_child_text);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            childViewHolder.mChildCheckBox.setChecked(mValuationFailReasionSelections.get(groupPosition).getMulti_selections().get(childPosition).isSelect());
            childViewHolder.mTextChild.setText(mValuationFailReasionSelections.get(groupPosition).getMulti_selections().get(childPosition).getReason_text());
        } else {
            return null;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds looked-up row views so that rebinding does not call findViewById again; mGroupItem and
     * mChildItem are filled in but not read in this class.
     */
    public class GroupViewHolder {
        public CheckBox mGroupCheckBox;
        public LinearLayout mGroupItem;
        public TextView mTextGroup;
    }

    public class ChildViewHolder {
        public CheckBox mChildCheckBox;
        public LinearLayout mChildItem;
        public TextView mTextChild;
    }
}
