/*
 * A write-only request body. The setters fill the fields and nothing here reads them back. Unset
 * strings and the url list stay null, and is_unable_in_stock defaults to false.
 */
package com.obvomex.dior.logic.recycler.bean;

import java.util.List;

/**
 * 签收或无法签收的请求体(POST /recycle/in_stock)。
 */
public class RecycleBean {
    private String order_id;
    private boolean is_unable_in_stock;
    private List<String> image_urls;
    private String remark;
    private String fail_reason;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setIs_unable_in_stock(boolean is_unable_in_stock) {
        this.is_unable_in_stock = is_unable_in_stock;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }
}
