/*
 * Checked exception carrying an integer code and a detail string. The constructors fill detail
 * from the message or from the wrapped cause's toString(), and code stays 0 unless the
 * two-argument constructor sets it.
 */
package net.ixleria.lib.net;

/**
 * Networking异常
 **/
public class IxleriaException extends Exception {
    /* 错误码 */
    private int code;
    /* 错误信息,对应的异常信息 */
    private String detail;

    public IxleriaException() {

    }

    public IxleriaException(int code, String msg) {
        this(msg);
        this.code = code;
    }

    public IxleriaException(String msg) {
        super(msg);
        this.detail = msg;
    }

    public IxleriaException(Throwable cause) {
        super(cause);
        if (cause != null) {
            this.detail = cause.toString();
        }
    }

    public String getDetail() {
        return detail;
    }

    public int getCode() {
        return code;
    }
}
