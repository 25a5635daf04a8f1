package cn.zenrivo.akesokid.payutil;

import com.google.gson.Gson;

/**
 * One shared Gson for the chat title beans passed between the pay, question and conversation
 * screens.
 */
public class GsonUtil {

    private static Gson gson;

    public static Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
