/*
 * Maps each delivery option to a fixed integer code, read through value().
 */
package com.obvomex.dior.logic.bean;

public enum ExpressType {
    EXPRESS(1), SHOP(2);
    int value;

    ExpressType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
