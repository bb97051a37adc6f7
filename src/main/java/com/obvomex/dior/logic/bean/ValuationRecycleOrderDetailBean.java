/*
 * Serializable detail record for one valuation or recycle order, bundling its flags, address,
 * shipping info, described item, received photos, remarks, failure reasons, stage and price. It
 * only stores values, and every getter returns the stored reference, so lists and nested objects
 * are shared with the caller. Codes such as stage and failure type are raw ints, so nothing here
 * checks them against the enums in this package.
 */
package com.obvomex.dior.logic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValuationRecycleOrderDetailBean implements Serializable {

    /**
     * Boolean flags default to false when never set.
     */
    private boolean can_in_stock;
    private boolean display_receive_address;
    private boolean is_valuation_failed;
    private boolean need_take_receive_photo;
    private ReceiveAddress express_address;
    private ExpressInfo express_info;
    private String order_id;
    /**
     * Holds the item's details, including its own valuation image list.
     */
    private OrderLuxuryObject order_luxury_object;
    /**
     * The setter stores the caller's list as it is, and null stays null.
     */
    private List<String> receive_image_urls;
    private String receive_remark;
    private String remark;
    /**
     * Each entry can hold nested entries in its own multi_selections list.
     */
    private ArrayList<ValuationFailReasonSelection> valuation_fail_reason_selections;
    /**
     * Plain int that defaults to 0, a value no constant in ValuationRecycleFailType uses.
     */
    private int valuation_fail_type;
    /**
     * Stored apart from valuation_order_stage_text, so the number and its label are never checked
     * against each other.
     */
    private int valuation_order_stage;
    private String valuation_order_stage_text;
    /**
     * An int, so any fractional part cannot be stored here.
     */
    private int valuation_price;
    private String valuation_reason;

    public boolean isIs_valuation_failed() {
        return is_valuation_failed;
    }

    public void setIs_valuation_failed(boolean is_valuation_failed) {
        this.is_valuation_failed = is_valuation_failed;
    }

    public ArrayList<ValuationFailReasonSelection> getValuation_fail_reason_selections() {
        return valuation_fail_reason_selections;
    }

    public void setValuation_fail_reason_selections(ArrayList<ValuationFailReasonSelection> valuation_fail_reason_selections) {
        this.valuation_fail_reason_selections = valuation_fail_reason_selections;
    }

    public boolean isCan_in_stock() {
        return can_in_stock;
    }

    public void setCan_in_stock(boolean can_in_stock) {
        this.can_in_stock = can_in_stock;
    }

    public List<String> getReceive_image_urls() {
        return receive_image_urls;
    }

    public void setReceive_image_urls(List<String> receive_image_urls) {
        this.receive_image_urls = receive_image_urls;
    }

    public ReceiveAddress getExpress_address() {
        return express_address;
    }

    public void setExpress_address(ReceiveAddress express_address) {
        this.express_address = express_address;
    }

    public String getReceive_remark() {
        return receive_remark;
    }

    public void setReceive_remark(String receive_remark) {
        this.receive_remark = receive_remark;
    }

    public boolean isDisplay_receive_address() {
        return display_receive_address;
    }

    public void setDisplay_receive_address(boolean display_receive_address) {
        this.display_receive_address = display_receive_address;
    }

    public String getValuation_order_stage_text() {
        return valuation_order_stage_text;
    }

    public void setValuation_order_stage_text(String valuation_order_stage_text) {
        this.valuation_order_stage_text = valuation_order_stage_text;
    }

    public ExpressInfo getExpress_info() {
        return express_info;
    }

    public void setExpress_info(ExpressInfo express_info) {
        this.express_info = express_info;
    }

    public boolean isNeed_take_receive_photo() {
        return need_take_receive_photo;
    }

    public void setNeed_take_receive_photo(boolean need_take_receive_photo) {
        this.need_take_receive_photo = need_take_receive_photo;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getValuation_order_stage() {
        return valuation_order_stage;
    }

    public void setValuation_order_stage(int valuation_order_stage) {
        this.valuation_order_stage = valuation_order_stage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getValuation_price() {
        return valuation_price;
    }

    public void setValuation_price(int valuation_price) {
        this.valuation_price = valuation_price;
    }

    public String getValuation_reason() {
        return valuation_reason;
    }

    public void setValuation_reason(String valuation_reason) {
        this.valuation_reason = valuation_reason;
    }

    public int getValuation_fail_type() {
        return valuation_fail_type;
    }

    public void setValuation_fail_type(int valuation_fail_type) {
        this.valuation_fail_type = valuation_fail_type;
    }

    public OrderLuxuryObject getOrder_luxury_object() {
        return order_luxury_object;
    }

    public void setOrder_luxury_object(OrderLuxuryObject order_luxury_object) {
        this.order_luxury_object = order_luxury_object;
    }
}
