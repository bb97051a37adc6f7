/*
 * An immutable event that carries one stage code, read back through value().
 */
package com.obvomex.dior.eventbus;

/**
 * 订单阶段的列表需要刷新，值为阶段码(1-9)。
 */
public class RecycleValuationEventBus {
    private final int stage;

    public RecycleValuationEventBus(int stage) {
        this.stage = stage;
    }

    public int value() {
        return stage;
    }
}
