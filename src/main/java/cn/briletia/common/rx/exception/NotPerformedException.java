/*
 * Checked exception signalling that a job was not performed, with constructors for a message, a
 * cause or both.
 */
package cn.briletia.common.rx.exception;

/**
 * 任务执行异常
 */
public class NotPerformedException extends Exception {

    public NotPerformedException() {
        super();
    }

    public NotPerformedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Copies the cause's message, so a null cause throws NullPointerException here.
     */
    public NotPerformedException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }


    public NotPerformedException(String detailMessage) {
        super(detailMessage);
    }
}
