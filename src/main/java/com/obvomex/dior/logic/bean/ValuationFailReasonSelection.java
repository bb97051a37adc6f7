/*
 * Serializable entry in a list of valuation failure reasons, which holds two check flags, an id, a
 * type code, display text and a nested list of entries of this same type. Because multi_selections
 * holds the same class, entries can form a tree, and serializing one entry also serializes every
 * entry below it.
 */
package com.obvomex.dior.logic.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ValuationFailReasonSelection implements Serializable {

    /**
     * Read through isSelect() and written through setSelect(); separate from is_checked, and the
     * two flags are never kept in step here.
     */
    private boolean isSelect;
    private boolean is_checked;
    private int select_id;
    /**
     * Stored as a raw int with no range check.
     */
    private int valuation_fail_reason_type;
    private String reason_text;
    /**
     * Null until set; the setter keeps the caller's list, so later changes to that list show up
     * here.
     */
    private ArrayList<ValuationFailReasonSelection> multi_selections;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public int getSelect_id() {
        return select_id;
    }

    public void setSelect_id(int select_id) {
        this.select_id = select_id;
    }

    public int getValuation_fail_reason_type() {
        return valuation_fail_reason_type;
    }

    public void setValuation_fail_reason_type(int valuation_fail_reason_type) {
        this.valuation_fail_reason_type = valuation_fail_reason_type;
    }

    public String getReason_text() {
        return reason_text;
    }

    public void setReason_text(String reason_text) {
        this.reason_text = reason_text;
    }

    public ArrayList<ValuationFailReasonSelection> getMulti_selections() {
        return multi_selections;
    }

    public void setMulti_selections(ArrayList<ValuationFailReasonSelection> multi_selections) {
        this.multi_selections = multi_selections;
    }

}
