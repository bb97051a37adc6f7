package com.obvomex.dior.logic.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * 无法估值的类型，JSON 中为数字 1 或 2(同 ValuationRecycleFailType)；其他值读作 null。
 */
public enum ValuationFailType {
    @SerializedName("1")
    BAD_INFO,
    @SerializedName("2")
    BAD_OBJECT
}
