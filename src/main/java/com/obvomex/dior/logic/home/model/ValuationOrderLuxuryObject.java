/*
 * Describes the item under valuation: its category, brand, style, model and fineness names,
 * purchase year, dial diameter, an accessory list and its OrderValuationImage pictures. Getters
 * and setters pass list references straight through, so a caller that changes a returned list also
 * changes this object.
 */
package com.obvomex.dior.logic.home.model;

import java.io.Serializable;
import java.util.List;

public class ValuationOrderLuxuryObject implements Serializable {
    private String primary_category_name;
    private String brand_name;
    private String style_name;
    private String model_name;
    /**
     * Both ints default to 0, so an unset year or diameter reads as 0 rather than as missing.
     */
    private int purchase_year;
    private int dial_diameter;
    /**
     * Null until set, so readers must check for null before iterating, and every element must be
     * serializable for this object to serialize.
     */
    private List<OrderValuationImage> order_valuation_images;
    private String finess_name;
    /**
     * Plain strings, kept in whatever order the list given to the setter held them.
     */
    private List<String> accessories;

    public String getPrimary_category_name() {
        return primary_category_name;
    }

    public void setPrimary_category_name(String primary_category_name) {
        this.primary_category_name = primary_category_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public int getPurchase_year() {
        return purchase_year;
    }

    public void setPurchase_year(int purchase_year) {
        this.purchase_year = purchase_year;
    }

    public int getDial_diameter() {
        return dial_diameter;
    }

    public void setDial_diameter(int dial_diameter) {
        this.dial_diameter = dial_diameter;
    }

    public List<OrderValuationImage> getOrder_valuation_images() {
        return order_valuation_images;
    }

    public void setOrder_valuation_images(List<OrderValuationImage> order_valuation_images) {
        this.order_valuation_images = order_valuation_images;
    }

    public String getFiness_name() {
        return finess_name;
    }

    public void setFiness_name(String finess_name) {
        this.finess_name = finess_name;
    }

    public List<String> getAccessories() {
        return accessories;
    }

    public void setAccessories(List<String> accessories) {
        this.accessories = accessories;
    }
}
