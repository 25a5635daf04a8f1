package cn.zenrivo.akesokid.Model;

/**
 * Gson form of the Alipay order reply: {"code", "msg", "data"}, data being the signed order string.
 */
public class PayforData {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
