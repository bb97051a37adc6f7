/*
 * A plain holder for a server error body, with public fields that can also be filled through
 * setters; toString prints all three fields.
 */
package cn.briletia.common.exception;

/**
 * 服务器的错误响应：{"code": 40002, "error": "...", "detail": "..."}
 */
public class ErrorResp {
    public int code;
    public String error;
    public String detail;

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "ErrorResp{code=" + code + ", error='" + error + "', detail='" + detail + "'}";
    }
}
