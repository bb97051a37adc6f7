/*
 * Holds a single field, landing_url, which can only be read through its getter.
 */
package com.obvomex.dior.logic.push;

/**
 * 推送的自定义内容：{"landing_url": "..."}
 */
public class CustomContent {
    private String landing_url;

    public String getLanding_url() {
        return landing_url;
    }
}
