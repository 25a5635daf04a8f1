/*
 * Runs an HTTP request as an RxJava stream and hands the response text to the caller's Observer.
 * Building an instance starts the request at once. The constructor stores the URL and then picks a
 * request method from the Method code. For GET, the response string passes through unchanged and
 * is cast to the observer's type.
 */
package cn.zenrivo.akesokid.rxAPI;

import cn.zenrivo.akesokid.constant.Util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class rxNetWorkUtil {
    public static final int Get_Method = 100;
    public static final int Post_Method = 101;
    public static final int Delete_Method = 102;
    public static final int Put_Method = 103;
    /**
     * The subscribe callback reads this field later, on the io thread. The constructor therefore
     * assigns it before dispatching.
     */
    String url = "";

    /**
     * A Method value other than the four constants matches no case and starts no request.
     */
    public <T> rxNetWorkUtil(int Method, Observer<T> observer, String url) {
        this.url = url;
        switch (Method) {
            case Get_Method:
                rxGet(observer);
                break;
            case Post_Method:
                rxPost(observer);
                break;
            case Delete_Method:
                rxDelete(observer);
                break;
            case Put_Method:
                rxPut(observer);
                break;
        }
    }

    /**
     * The request runs on the io scheduler. onNext, onError and onComplete are delivered on the
     * Android main thread, so the observer may update views.
     */
    public <T> void rxGet(final Observer<T> observer) {
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> flowableEmitter) throws Exception {
                // Emits exactly one String and then completes. An exception thrown here, such as
                // calling toString on a null response, is routed to the observer's onError.
                flowableEmitter.onNext(Util.makeGetRequestWithOutToken(url).toString());
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .map(new Function<String, T>() {
            @Override
            public T apply(String s) throws Exception {
                // Unchecked cast: T is erased, so the String passes through untouched. An observer
                // declared for a non-String type fails only when it uses the value.
                return (T) s;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable().subscribe(observer);
    }


    public <T> void rxPost(Observer<T> observer) {

    }

    public <T> void rxDelete(Observer<T> observer) {

    }

    public <T> void rxPut(Observer<T> observer) {

    }
}
