/*
 * Names the two selection modes, with public int codes 1 and 2.
 */
package com.obvomex.dior.logic.bean;

public enum  ValuationFailReasonType {
    SingleSelect(1),MultiSelect(2);
    public int value;
    ValuationFailReasonType(int value){
        this.value = value;
    }
}
