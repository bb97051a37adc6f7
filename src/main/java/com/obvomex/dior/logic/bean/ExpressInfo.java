/*
 * Read-only holder for the carrier, tracking number, status text and event list. There are no
 * setters or constructor, so whatever builds it sets the fields directly.
 */
package com.obvomex.dior.logic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单的物流信息(express_info)。
 */
public class ExpressInfo implements Serializable {
    private String express_company;
    private String express_no;
    private String express_status_text;
    private List<ExpressEvent> express_events;

    public String getExpress_company() {
        return express_company;
    }

    public String getExpress_no() {
        return express_no;
    }

    public String getExpress_status_text() {
        return express_status_text;
    }

    /**
     * Returns the list it holds, not a copy; this is null if the field was never set.
     */
    public List<ExpressEvent> getExpress_events() {
        return express_events;
    }
}
