/*
 * Pairs each recycle failure kind with a public int code and a display text.
 */
package com.obvomex.dior.logic.bean;

public enum ValuationRecycleFailType {
    BAD_INFO(1, "物品信息不完善"),
    BAD_OBJECT(2,"物品非奢侈品牌");
    public int value;
    public String text;

    ValuationRecycleFailType(int value,String str){
        this.value = value;
        text = str;
    }
}
