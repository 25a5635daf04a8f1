/*
 * Carries the server's reply to a WeChat Pay order request as Gson reads it: a status, a message
 * and, nested two levels down, the six order values in WxpayParamsBean. The class only holds
 * values and does no checking or conversion.
 */
package cn.zenrivo.akesokid.Model;

/**
 * Gson form of the WeChat Pay order reply: {"status", "msg", "data": {"wxpay_params": {...}}}.
 */
public class PayForWxData {

    private int status;
    private String msg;
    /**
     * Gson leaves this null when the reply has no "data" object, so getData().getWxpay_params()
     * needs a null check first.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WxpayParamsBean wxpay_params;

        public WxpayParamsBean getWxpay_params() {
            return wxpay_params;
        }

        public static class WxpayParamsBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            /**
             * Kept as a String, like the other five values, so it is handed on exactly as the
             * server sent it.
             */
            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
