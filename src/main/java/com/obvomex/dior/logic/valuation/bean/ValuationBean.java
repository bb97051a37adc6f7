/*
 * Serializable data holder for a valuation submission, passed to
 * ValuationOrderPresenter.postValuation through Message.obj. It holds the order id, whether the
 * order can be valued, a failure type, a price, a remark and two lists of failure-reason ids, one
 * for single-select and one for multi-select. The setters store the given values and list
 * references as they are, with no checks.
 */
package com.obvomex.dior.logic.valuation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ValuationBean implements Serializable {

    private String order_id;
    /**
     * Primitive fields read as false or 0 when never set, so an unset price or failure type cannot
     * be told apart from an explicit 0.
     */
    private boolean can_valuate;
    private int valuation_fail_type;
    private int valuation_price;
    private String remark;
    /**
     * Lists are kept by reference and are null until set; changing a list after passing it in also
     * changes the bean.
     */
    private ArrayList<Integer> fail_reason_single_select_ids;
    private ArrayList<Integer> fail_reason_multi_select_ids;

    public ArrayList<Integer> getFail_reason_single_select_ids() {
        return fail_reason_single_select_ids;
    }

    public void setFail_reason_single_select_ids(ArrayList<Integer> fail_reason_single_select_ids) {
        this.fail_reason_single_select_ids = fail_reason_single_select_ids;
    }

    public ArrayList<Integer> getFail_reason_multi_select_ids() {
        return fail_reason_multi_select_ids;
    }

    public void setFail_reason_multi_select_ids(ArrayList<Integer> fail_reason_multi_select_ids) {
        this.fail_reason_multi_select_ids = fail_reason_multi_select_ids;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public boolean isCan_valuate() {
        return can_valuate;
    }

    public void setCan_valuate(boolean can_valuate) {
        this.can_valuate = can_valuate;
    }

    public int getValuation_fail_type() {
        return valuation_fail_type;
    }

    public void setValuation_fail_type(int valuation_fail_type) {
        this.valuation_fail_type = valuation_fail_type;
    }

    public int getValuation_price() {
        return valuation_price;
    }

    public void setValuation_price(int valuation_price) {
        this.valuation_price = valuation_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
