/*
 * Holds one job's outcome for JobSet, either a value or an error. A null value is stored as the
 * EMPTY sentinel, so isValid() still reports success and data() turns EMPTY back into null.
 */
package cn.briletia.common.rx;

public class JobResult {

    private static final Object EMPTY = new Object();
    private static final RuntimeException UNKNOWN_ERROR = new RuntimeException("Job failed but error is unknown.");

    private final Object data;
    private final Throwable error;

    /**
     * Leaves both fields null, so isValid() is false and error() returns UNKNOWN_ERROR.
     */
    JobResult() {
        data = error = null;
    }

    public JobResult(Object data, Throwable error) {
        // 如果有错误，忽略result数据
        // 错误时data为null，不能表示任务返回null
        if (error != null) {
            this.data = null;
            this.error = error;
        } else {
            this.error = null;
            this.data = data == null ? EMPTY : data;
        }
    }

    public boolean isValid() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T data() {
        T res = null;
        try {
            if (data != null && data != EMPTY) {
                res = (T) data;
            }
        } catch (Exception ignored) {
        }
        return res;
    }

    public Throwable error() {
        return data != null ? null : (error == null ? UNKNOWN_ERROR : error);
    }
}
