/*
 * Empty event type with only a no-argument constructor and no data.
 */
package com.obvomex.dior.eventbus;

/**
 * 签收成功更新
 */

public class SignForEventBus {

    public SignForEventBus() {
    }
}
