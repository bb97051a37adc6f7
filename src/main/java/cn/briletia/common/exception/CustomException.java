/*
 * A checked exception with an optional integer code: only the (code, message) constructor sets it,
 * and the others leave it 0 until setCode is called.
 */
package cn.briletia.common.exception;

public class CustomException extends Exception {
    private int code;

    public CustomException(String message) {
        super(message);
    }

    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomException(Throwable cause) {
        super(cause);
    }

    public CustomException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
