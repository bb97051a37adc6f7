/*
 * Numbers the nine order stages 1 to 9; the code is a public field and is also returned by
 * value().
 */
package com.obvomex.dior.logic.bean;

public enum ValuationRecycleOrderStage {
    VALUATING(1),VALUATED(2),COMING(3),QUOTING(4),LEAVING(5),WAIT_CONFIRM(6),RECYCLED(7),CANCELED(8),REFUNDING(9);
    public int value;
    ValuationRecycleOrderStage(int value){
        this.value=value;
    }

    public int value(){
        return value;
    }
}
