/*
 * Response holder with getters only; orders stays null and total_count stays 0 until they are set
 * directly.
 */
package com.obvomex.dior.logic.home.model;

import java.util.List;

/**
 * 订单列表：一页订单和该阶段的订单总数。
 */
public class EvaluateListResp {
    private List<ValuationOrder> orders;
    private int total_count;

    public List<ValuationOrder> getOrders() {
        return orders;
    }

    public int getTotal_count() {
        return total_count;
    }
}
