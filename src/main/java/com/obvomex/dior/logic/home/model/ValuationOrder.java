/*
 * Carries one valuation order: its id, the valued price as a whole int, the described item and a
 * ValuationFailType. It is Serializable, so writing it out also writes the nested objects, and
 * those must be serializable as well.
 */
package com.obvomex.dior.logic.home.model;

import java.io.Serializable;

public class ValuationOrder implements Serializable {
    private String order_id;
    /**
     * Reads 0 both when it was never set and when the price really is zero, so this field alone
     * cannot tell the two apart.
     */
    private int valuation_price;
    private ValuationOrderLuxuryObject order_luxury_object;
    private ValuationFailType valuation_fail_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getValuation_price() {
        return valuation_price;
    }

    public void setValuation_price(int valuation_price) {
        this.valuation_price = valuation_price;
    }

    public ValuationOrderLuxuryObject getOrder_luxury_object() {
        return order_luxury_object;
    }

    public void setOrder_luxury_object(ValuationOrderLuxuryObject order_luxury_object) {
        this.order_luxury_object = order_luxury_object;
    }

    public ValuationFailType getValuation_fail_type() {
        return valuation_fail_type;
    }

    public void setValuation_fail_type(ValuationFailType valuation_fail_type) {
        this.valuation_fail_type = valuation_fail_type;
    }
}
