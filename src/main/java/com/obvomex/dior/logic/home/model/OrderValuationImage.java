/*
 * Holds one image attached to a valuation order: a standard URL, a high-definition URL, and the id
 * and name of the part shown. It is a plain serializable bean that ValuationOrderLuxuryObject
 * collects in a list.
 */
package com.obvomex.dior.logic.home.model;

import java.io.Serializable;

public class OrderValuationImage implements Serializable {
    private String image_url_hd;
    /**
     * Stays 0 until set, because an int field cannot be null.
     */
    private int image_part_id;
    private String image_part_name;
    private String image_url;


    public String getImage_url_hd() {
        return image_url_hd;
    }

    public void setImage_url_hd(String image_url_hd) {
        this.image_url_hd = image_url_hd;
    }

    public int getImage_part_id() {
        return image_part_id;
    }

    public void setImage_part_id(int image_part_id) {
        this.image_part_id = image_part_id;
    }

    public String getImage_part_name() {
        return image_part_name;
    }

    public void setImage_part_name(String image_part_name) {
        this.image_part_name = image_part_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
