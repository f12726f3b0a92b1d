/*
 * Immutable error carrying a code and a message.
 */
package cn.ihuoniao.nativeui.common.error;

public class HNError {

    /**
     * Holds the server's state value, or -1 when the request threw.
     */
    private final int code;
    private final String msg;

    public HNError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
