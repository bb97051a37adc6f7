/*
 * Plain mutable holder for the described item on an order: the item's names, accessories, purchase
 * year, dial diameter and valuation images. Every getter returns the stored reference itself, so a
 * caller that changes the returned list changes this object's state.
 */
package com.obvomex.dior.logic.bean;

import com.obvomex.dior.logic.ValuationSaleImage;

import java.util.ArrayList;
import java.util.List;

public class OrderLuxuryObject {

    private String finess_name;
    /**
     * Null until set; setAccessories keeps the caller's list instead of copying it.
     */
    private List<String> accessories;
    private String primary_category_name;
    private String brand_name;
    private String style_name;
    private String model_name;
    /**
     * Primitive fields default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int purchase_year;
    private int dial_diameter;
    /**
     * Declared as the concrete ArrayList type, so the setter only accepts an ArrayList and not any
     * List.
     */
    private ArrayList<ValuationSaleImage> order_valuation_images;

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

    public ArrayList<ValuationSaleImage> getOrder_valuation_images() {
        return order_valuation_images;
    }

    public void setOrder_valuation_images(ArrayList<ValuationSaleImage> order_valuation_images) {
        this.order_valuation_images = order_valuation_images;
    }

}
