package cn.zenrivo.akesokid.rxAPI;

import io.reactivex.Observer;

/**
 * Fetches the version information through rxNetWorkUtil and hands the reply, as JSON text, to the
 * observer on the main thread.
 */
public class apiDemo {

    public apiDemo(Observer<String> observer) {
        new rxNetWorkUtil(rxNetWorkUtil.Get_Method, observer, "https://www.eyecare-service.example/api/v5/versions");
    }
}
