/*
 * Startup screen that decides where the app goes next. onCreate clears the saved device fields and
 * starts a version request whose results are only logged. Each onResume chooses: the guide while
 * "firstLogin" is still true, a profile fetch when a token is saved, or else login. The fetch
 * caches the user with its children, chooses the current child (the one whose id matches
 * "last_child_id", otherwise the first), records that id and opens the main index screen.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.guide.GuideActivity;
import cn.zenrivo.akesokid.rxAPI.apiDemo;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.jpush.android.api.JPushInterface;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The same "test" preferences file holds the token, the cached user JSON and last_child_id
        // used below.
        sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);

        // 清除已保存的设备信息
        sharedPreferences.edit()
                .putString("device_name", "")
                .putString("address", "")
                .apply();

        //这里是为了获得版本号

        new apiDemo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                Log.e("this is version", value);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("error", String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {
                Log.e("Complete", "already completed");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded to the push library, paired with the call in onPause, so it can track this
        // screen's lifecycle.
        JPushInterface.onResume(this);
        // firstLogin defaults to true, so a fresh install goes to the guide first; this check runs
        // on every resume, not just once.
        if (ZenrivoKidsApplication.getSharedPreferences().getBoolean("firstLogin", true)) {
            GuideActivity.show(this);
        } else if (!sharedPreferences.getString("token", "").equals("")) {
            getMeInfo();
        } else {
            // No saved token means no session, so login is shown and the splash is closed.
            LoginActivity.show(this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void getMeInfo() {
        new GetMe(sharedPreferences.getString("token", "")) {
            @Override
            protected void onPostExecute(JSONObject obj) {
                super.onPostExecute(obj);
                try {
                    if (obj.optInt("status") == 200) {
                        Log.e("obj", obj.toString());
                        // The reply carries children beside the user; they are folded into the
                        // user object so the cached JSON and the User built from it both include
                        // them.
                        obj.optJSONObject("user").put("children", obj.optJSONArray("children"));
                        sharedPreferences.edit().putString("user", obj.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(obj.optJSONObject("user")));
                        // A user with no children is sent to the child-profile screen instead of
                        // the index.
                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() <= 0) {
                            KidsInfoActivity.show(SplashActivity.this);
                        } else {
                            try {
                                // 0 is the default when nothing has been stored and is taken as no
                                // child chosen yet, so the first child becomes current and its id
                                // is saved.
                                int lastChildId = sharedPreferences.getInt("last_child_id", 0);
                                if (lastChildId == 0) {
                                    User child = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(0).optJSONObject("user"));
                                    sharedPreferences.edit().putInt("last_child_id", child.getId()).apply();
                                    ZenrivoKidsApplication.getApp().setChild(child);
                                    NewIndexActivity.show(SplashActivity.this);
                                    finish();
                                    ModuleDialog.getInstance().dismiss();
                                } else {
                                    for (int i = 0; i <
                                            ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length();
                                         i++
                                    ) {
                                        User child = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(i).optJSONObject("user"));
                                        // The first child is made current up front, so if no id
                                        // matches, the branch at the last index still has a child
                                        // to save and show.
                                        if (i == 0) {
                                            ZenrivoKidsApplication.getApp().setChild(child);
                                        }
                                        // A match makes that child current and returns at once,
                                        // skipping the dismiss and finish after the try block.
                                        if (lastChildId == child.getId()) {
                                            ZenrivoKidsApplication.getApp().setChild(child);
                                            NewIndexActivity.show(SplashActivity.this);
                                            finish();
                                            ModuleDialog.getInstance().dismiss();
                                            return;
                                        } else {
                                            // Reached only when no child matched: saves the first
                                            // child's id as the new last choice, so later launches
                                            // match it directly.
                                            if (i == ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() - 1) {
                                                sharedPreferences.edit().putInt("last_child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId()).apply();
                                                NewIndexActivity.show(SplashActivity.this);
                                                finish();
                                                ModuleDialog.getInstance().dismiss();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs on every path through the child choice that does not return
                            // early, including when reading a child throws.
                            ModuleDialog.getInstance().dismiss();
                            finish();
                        }
                    } else {
                        // Any status other than 200 goes to login; the splash is not closed on
                        // this path.
                        LoginActivity.show(SplashActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
