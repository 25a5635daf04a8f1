/*
 * Callback contract that receives a numeric payment result and a message.
 */
package cn.zenrivo.akesokid.payutil;

public interface WxPayResult {

    void WxPayOnReq(int result,String msg);
}
