/*
 * A read-only event with text and a time value. There are no setters, so whatever fills it sets
 * the fields directly.
 */
package com.obvomex.dior.logic.bean;

import java.io.Serializable;

/**
 * 物流轨迹中的一条事件，event_time 为秒级时间戳。
 */
public class ExpressEvent implements Serializable {
    private String event;
    private long event_time;

    public String getEvent() {
        return event;
    }

    public long getEvent_time() {
        return event_time;
    }
}
