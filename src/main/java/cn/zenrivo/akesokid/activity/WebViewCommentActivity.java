/*
 * Shows an article page in a WebView above a bottom bar for commenting, sharing and collecting,
 * with the bar's counters kept in a JSON object passed through the intent. The static show and
 * start methods put the URL, the title and, for one variant, the article JSON into the intent.
 * onCreate builds the bar from that JSON in initWidget, and onResume then loads the page once.
 * Comment posts, share callbacks and collect toggles each run a background request and, on a 200
 * status, change the matching counter both on screen and in infoJson, so the next change starts
 * from the updated value.
 */
package cn.zenrivo.akesokid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Util;
import cn.zenrivo.akesokid.thread.PostComment;
import cn.zenrivo.akesokid.thread.PostShareSuccess;
import cn.zenrivo.akesokid.thread.v4.DeleteCollectArticle;
import cn.zenrivo.akesokid.thread.v4.PostCollectArticle;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章评论页面
 * 用于查看文章详情、评论和分享
 */
public class WebViewCommentActivity extends Activity implements View.OnClickListener {
    /**
     * The page view. It stays null until the first onResume, and onResume tests it to tell a first
     * resume from a later one.
     */
    private WebView webView;
    private WebSettings webSettings;

    private TextView tv_title;
    private LinearLayout ll_comment;
    private LinearLayout ll_comment_num;
    private LinearLayout ll_share_num;
    private LinearLayout ll_love_num;
    private EditText et_comment;
    private TextView tv_comment_num;
    private TextView tv_share_num;
    private ImageView iv_edit;
    private Button btn_sent;
    private ImageView iv_love;
    private TextView tv_love_num;
    /**
     * Article data parsed from the "object" extra, or an empty object when no extra was passed.
     * Every counter in the bar is read from it and written back to it, and optInt gives 0 for any
     * missing key.
     */
    private JSONObject infoJson;
    /**
     * Share callback that ShareAction receives in onClick. A successful share is reported to the
     * server, and share_total is incremented only after that report succeeds.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WebViewCommentActivity.this, R.string.share_sucess, Toast.LENGTH_LONG).show();
            // The report is keyed by the article id, which is 0 when infoJson was built from an
            // empty object.
            new PostShareSuccess(infoJson.optInt("id")) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    int code = jsonObject.optInt("code");
                    int status = jsonObject.optInt("status");
                    // The counter changes only when both code and status are 200. For example,
                    // share_total 4 shows "5" and is stored as 5, so the next share shows 6.
                    if (code == 200 && status == 200) {
                        tv_share_num.setText((infoJson.optInt("share_total") + 1) + "");
                        try {
                            infoJson.put("share_total", infoJson.optInt("share_total") + 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows the fixed text followed by the error message.
            Toast.makeText(WebViewCommentActivity.this, "2131756447" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebViewCommentActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }

        // Nothing is done when the share starts.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 显示页面用url
     *
     * @param context
     * @param url
     */
    public static void show(Activity context, String title, String url) {
        // No "object" extra is set here, so initWidget builds an empty infoJson and every counter
        // shows 0.
        Intent intent = new Intent(context, WebViewCommentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        context.startActivity(intent);
    }

    /**
     * Passes the article JSON as a string for initWidget to parse back. jsonObject must be
     * non-null because toString is called on it.
     */
    public static void show(Context context, String title, String url, JSONObject jsonObject) {
        Intent intent = new Intent(context, WebViewCommentActivity.class);
        // The push receiver calls this with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("object", jsonObject.toString());
        context.startActivity(intent);
    }

    /**
     * Same extras as the first show method, but it accepts any Context and, unlike the JSONObject
     * variant, adds no FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewCommentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWidget must run after setContentView because it looks up views in this layout.
        setContentView(R.layout.activity_web_comment);
        initWidget();
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            // Uses request code 123. The result callback at the end of the class does nothing with
            // it.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    @Override
    protected void onResume() {
        // The settings are applied and the intent URL is loaded only on the first resume, so the
        // page keeps its state when the activity returns to the foreground.
        super.onResume();
        if (webView != null) {
            return;
        }
        // WebView加载web资源
        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 返回键优先在网页内后退
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only while the page has history.
                // Returning false otherwise lets the activity handle back normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        Log.e("url", getIntent().getStringExtra("url"));
        // The intent URL is passed through Util.url before it is loaded.
        webView.loadUrl(Util.url(getIntent().getStringExtra("url")));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });


        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again when a later load reports less than
                // 100, such as a link opened after the first page finished.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Called from onCreate before the page loads. It reads the intent extras, fills the bar's
     * counters and wires its listeners.
     */
    protected void initWidget() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_comment_num).setOnClickListener(this);
        findViewById(R.id.ll_share_num).setOnClickListener(this);
        try {
            String object = getIntent().getStringExtra("object");
            // A missing extra becomes "{}", so every optInt below reads 0 and optBoolean reads
            // false.
            infoJson = new JSONObject(object != null ? object : "{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment_num = (LinearLayout) findViewById(R.id.ll_comment_num);
        ll_share_num = (LinearLayout) findViewById(R.id.ll_share_num);
        ll_love_num = (LinearLayout) findViewById(R.id.ll_love_num);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_share_num = (TextView) findViewById(R.id.tv_share_num);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        btn_sent = (Button) findViewById(R.id.btn_sent);
        iv_love = (ImageView) findViewById(R.id.iv_love);
        tv_love_num = (TextView) findViewById(R.id.tv_love_num);

        tv_comment_num.setText(infoJson.optInt("comment_num") + "");
        tv_share_num.setText(infoJson.optInt("share_total") + "");
        tv_love_num.setText(infoJson.optInt("collection_num") + "");

        // The heart icon shows the article's collected state.
        if (infoJson.optBoolean("is_collected")) {
            iv_love.setImageResource(R.drawable.articlelove);
        } else {
            iv_love.setImageResource(R.drawable.articleunlove);
        }
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // While the box holds text, the counter buttons give way to the send button.
                // Clearing the text after a successful post restores them through this same
                // watcher.
                if (s.length() == 0) {
                    iv_edit.setVisibility(View.VISIBLE);
                    btn_sent.setVisibility(View.GONE);
                    ll_comment_num.setVisibility(View.VISIBLE);
                    ll_share_num.setVisibility(View.VISIBLE);
                    ll_love_num.setVisibility(View.VISIBLE);
                } else {
                    iv_edit.setVisibility(View.GONE);
                    btn_sent.setVisibility(View.VISIBLE);
                    ll_comment_num.setVisibility(View.GONE);
                    ll_share_num.setVisibility(View.GONE);
                    ll_love_num.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts a comment. Every other action is still consumed
                // by the return true at the end.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND) {//右下角按键内容为 发送
                    // Empty input is refused here with a toast. The send button skips this check,
                    // but the watcher above shows that button only while the text is non-empty.
                    if (et_comment.getText().toString().equals("")) {
                        Toast.makeText(WebViewCommentActivity.this, R.string.comment_not_null, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Sends the article id, the current user's id from the application object and
                    // the comment text.
                    new PostComment(infoJson.optInt("id"), ZenrivoKidsApplication.getApp().getUserInfo().getId(), et_comment.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            Log.e("string", jsonObject.toString());
                            // Only status is checked. On success the text is cleared, which fires
                            // the watcher, the keyboard is hidden and comment_num goes up by one,
                            // for example 7 to 8 both on screen and in infoJson.
                            if (jsonObject.optInt("status") == 200) {
                                Toast.makeText(WebViewCommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                et_comment.setText("");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                tv_comment_num.setText((infoJson.optInt("comment_num") + 1) + "");
                                try {
                                    infoJson.put("comment_num", infoJson.optInt("comment_num") + 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On failure the server's message is shown and the typed text is
                                // kept.
                                Toast.makeText(WebViewCommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                return true;
            }
        });
        btn_sent.setOnClickListener(this);
        ll_love_num.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the activity is destroyed.
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon walks back through the web history first, like the hardware back
                // key handler, and closes the activity only when there is none.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_sent:
                // Same request and result handling as the IME send action in initWidget.
                new PostComment(infoJson.optInt("id"), ZenrivoKidsApplication.getApp().getUserInfo().getId(), et_comment.getText().toString()) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        Log.e("string", jsonObject.toString());
                        if (jsonObject.optInt("status") == 200) {
                            Toast.makeText(WebViewCommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            et_comment.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            tv_comment_num.setText((infoJson.optInt("comment_num") + 1) + "");
                            try {
                                infoJson.put("comment_num", infoJson.optInt("comment_num") + 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(WebViewCommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
            case R.id.ll_comment_num:
                // Opens the comment list with the current infoJson, including any counts updated
                // on this page.
                ArticleCommentListActivity.show(this, infoJson);
                break;
            case R.id.ll_share_num:
                // Builds the shared link from infoJson's url, title, avatar (as the thumbnail) and
                // description. It offers five platforms and sends the result to shareListener.
                UMWeb web = new UMWeb(infoJson.optString("url"));
                web.setTitle(infoJson.optString("title"));//标题
                web.setThumb(new UMImage(this, infoJson.optString("avatar")));  //缩略图
                web.setDescription(infoJson.optString("description"));//描述
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.ll_love_num:
                // The UI is toggled before the request is sent. Disabling the button blocks a
                // second tap while the request is pending.
                ll_love_num.setEnabled(false);
                setLoverSelectTypeChange();
                // Reads the state after the toggle. For example, if the article was not collected
                // with a count of 3, it is now collected with 4 and PostCollectArticle runs. A
                // non-200 reply toggles it back to not collected with 3.
                if (infoJson.optBoolean("is_collected")) {
                    new PostCollectArticle(infoJson.optInt("id")) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            if (jsonObject.optInt("status") != 200) {
                                setLoverSelectTypeChange();
                                Toast.makeText(WebViewCommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // Re-enabled whatever the outcome, so the next tap can start a new
                            // request.
                            ll_love_num.setEnabled(true);
                        }
                    }.execute();
                } else {
                    new DeleteCollectArticle(infoJson.optInt("id")) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            if (jsonObject.optInt("status") != 200) {
                                setLoverSelectTypeChange();
                                Toast.makeText(WebViewCommentActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            ll_love_num.setEnabled(true);
                        }
                    }.execute();
                }
                break;
        }
    }

    /**
     * Flips is_collected, moves collection_num one step in the same direction, then redraws the
     * count and the icon. Calling it twice restores the starting state, which the failure paths in
     * onClick rely on to undo the early toggle.
     */
    private void setLoverSelectTypeChange() {
        try {
            infoJson.put("is_collected", !infoJson.optBoolean("is_collected"));
            if (infoJson.optBoolean("is_collected")) {
                infoJson.put("collection_num", infoJson.optInt("collection_num") + 1);
            } else {
                infoJson.put("collection_num", infoJson.optInt("collection_num") - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_love_num.setText(infoJson.optInt("collection_num") + "");
        if (infoJson.optBoolean("is_collected")) {
            iv_love.setImageResource(R.drawable.articlelove);
        } else {
            iv_love.setImageResource(R.drawable.articleunlove);
        }
    }

    /**
     * Permission results are not acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }
}
