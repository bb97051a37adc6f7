/*
 * Read-only contact and address fields. With no setters or constructor, each field stays null
 * until something outside sets it directly.
 */
package com.obvomex.dior.logic.bean;

import java.io.Serializable;

/**
 * 收货地址(express_address)。
 */
public class ReceiveAddress implements Serializable {
    private String contact_name;
    private String contact_phone;
    private String province_name;
    private String city_name;
    private String detail_address;

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDetail_address() {
        return detail_address;
    }
}
