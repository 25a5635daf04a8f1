/*
 * Shows the chat log of one channel, whose id arrives as the "channel" int extra, and sends text
 * or images to it. initView loads ten messages into a MessageRecyclerAdapter wrapped by
 * RecyclerAdapterWithHF, and pull-to-refresh asks for ten more keyed by the log id of the first
 * held message. Text is sent from the keyboard's send action. Images come from the camera screen
 * or the gallery, pass through a crop step handled in onActivityResult, and are posted as a
 * bitmap. Each successful post appends the returned message and scrolls to the end.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.fragment.adapter.ChatDetailAdapter;
import cn.zenrivo.akesokid.thread.GetDoctorsChatList;
import cn.zenrivo.akesokid.thread.PostDoctorChat;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.dradevik.chat.LogModel;
import com.dradevik.chat.MessageRecyclerAdapter;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ChatDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes told apart in onActivityResult alongside Crop.REQUEST_PICK and
     * Crop.REQUEST_CROP. Only CAMERA_CODE is used here to start an activity.
     */
    private static final int CAMERA_CODE = 4;//相机
    private static final int CROP_PICTURE = 3;
    private static final int CROP = 2;
    PhotoView photoView;

    /**
     * Cache file the next crop writes to. It is replaced with a new file named by the current time
     * in milliseconds each time a crop is started.
     */
    private Uri outputUri;
    private EditText et_chat_say;
    RecyclerView recyclerView;
    ChatDetailAdapter chatDetailAdapter;
    MessageRecyclerAdapter messageRecyclerAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerAdapterWithHF mAdapter;
    /**
     * Channel id from the launch intent, 0 when the extra is absent; every load and post request
     * sends it.
     */
    int titleId = 0;

    /**
     * Both overloads start this screen with the channel extra. Any exception from starting it is
     * printed and swallowed, so the caller is not told of a failure.
     */
    public static void show(Activity activity, int channel) {
        try {
            Intent intent = new Intent(activity, ChatDetailActivity.class);
            intent.putExtra("channel", channel);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the Activity overload, for callers holding only a Context.
     */
    public static void show(Context context, int channel) {
        try {
            Intent intent = new Intent(context, ChatDetailActivity.class);
            intent.putExtra("channel", channel);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_detail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Read before initView, because the first load issued there sends this id.
        titleId = getIntent().getIntExtra("channel", 0);
        initView();
    }

    private void initView() {
        /**
         *初始化刷新布局
         **/
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Starts with an empty list and receives this activity as its third argument; the real
        // list arrives from the first load.
        messageRecyclerAdapter = new MessageRecyclerAdapter(this, new ArrayList<LogModel>(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.test_recycler_view_frame);

        // The RecyclerView displays the wrapper, and the item listeners are set on it, while the
        // message adapter still owns the data.
        mAdapter = new RecyclerAdapterWithHF(messageRecyclerAdapter);
        recyclerView.setAdapter(mAdapter);
        // Tapping or long-pressing a message hides the soft keyboard when the input method is
        // active. et_chat_say is assigned further down, which is in time because these listeners
        // only run after initView returns.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {

                    imm.hideSoftInputFromWindow(et_chat_say.getApplicationWindowToken(), 0);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {

                    imm.hideSoftInputFromWindow(et_chat_say.getApplicationWindowToken(), 0);
                }
            }
        });
        et_chat_say = (EditText) findViewById(R.id.et_chat_say);

        findViewById(R.id.iv_chat_camera).setOnClickListener(this);
        findViewById(R.id.iv_chat_picture).setOnClickListener(this);
        et_chat_say.setOnClickListener(this);
        et_chat_say.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only IME_ACTION_SEND does any work; every other action just breaks. Returning
                // false at the end leaves the editor's default handling of the action in place.
                switch (actionId) {

                case 0:
                    break;
                default: {
                }
                break;
                case EditorInfo.IME_ACTION_NEXT:
                    break;
                case EditorInfo.IME_ACTION_SEND: {
                    // The text is trimmed and the field cleared before the request, so
                    // whitespace-only input clears the box and sends nothing.
                    final String content = et_chat_say.getText().toString().trim();
                    et_chat_say.setText("");
                    if (content.length() > 0) {
                        new PostDoctorChat(titleId, content) {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                Log.e("obj", jsonObject.toString());
                                // On status 200 the returned data is added as one message and the
                                // list scrolls to the new last item. Other statuses leave the list
                                // unchanged, though the typed text is already gone.
                                if (jsonObject.optInt("status") == 200) {
                                    LogModel logModel = new LogModel(jsonObject.optJSONObject("data"));
                                    messageRecyclerAdapter.addModel(logModel);
                                    messageRecyclerAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    recyclerView.scrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
                                }

                            }
                        }.execute();
                    }
                }
                // SEND falls through to here after starting its request, then breaks.
                case EditorInfo.IME_ACTION_DONE:

                    break;
                }
                return false;
            }
        });

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        // First load, with 0 as the second argument and a count of 10. Besides the items, the
        // response supplies the merchant avatar and the merchant and child names shown by the
        // adapter. The child avatar comes from the application's stored child info.
        new GetDoctorsChatList(titleId, 0, 10) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("sss", jsonObject.toString());
                ArrayList<LogModel> logs = new ArrayList<>();
                if (jsonObject.optInt("status") == 200) {
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("items");
                    // An item that fails to parse is printed and skipped, so one bad entry does
                    // not stop the rest from loading.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            LogModel logModel = new LogModel(object);
                            logs.add(logModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    messageRecyclerAdapter.setmArrayList(logs);
                    messageRecyclerAdapter.notifyDataSetChanged();
                    messageRecyclerAdapter.setMerchant_avatar_url(jsonObject.optJSONObject("data").optString("merchant_avatar_url"));
                    messageRecyclerAdapter.setChild_avatar_url(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar());
                    messageRecyclerAdapter.setMerchant_name(jsonObject.optJSONObject("data").optString("merchant_name"));
                    messageRecyclerAdapter.setChild_name(jsonObject.optJSONObject("data").optString("child_name"));

                }
                // The refresh is ended whatever the status. The scroll is skipped on an empty
                // list, which would otherwise ask for position -1.
                ptrClassicFrameLayout.refreshComplete();


                if (messageRecyclerAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
                }
            }
        }.execute();

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // The check below runs 500 ms after the pull begins, on a new Handler for the
                // current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fewer than 10 held messages is taken as nothing more to load, so the
                        // refresh just ends. Otherwise the log id of item 0 is the anchor: if item
                        // 0 has log id 57, the request is (titleId, 57, 10).
                        if (messageRecyclerAdapter.getmArrayList().size() < 10) {
                            ptrClassicFrameLayout.refreshComplete();
                        } else {
                            LogModel logModel = messageRecyclerAdapter.getmArrayList().get(0);
                            new GetDoctorsChatList(titleId, logModel.getLogId(), 10) {
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    final ArrayList<LogModel> logs = new ArrayList();
                                    // The refresh indicator is closed before the status is
                                    // checked, so a failed request still ends the pull.
                                    ptrClassicFrameLayout.refreshComplete();
                                    if (jsonObject.optInt("status") == 200) {
                                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("items");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {

                                                JSONObject object = (JSONObject) jsonArray.get(i);
                                                LogModel logModel = new LogModel(object);
                                                logs.add(logModel);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Parsed messages go to addArray, with the same
                                        // skip-on-parse-error rule as the first load.
                                        messageRecyclerAdapter.addArray(logs);
                                        messageRecyclerAdapter.notifyDataSetChanged();

                                    }
                                }
                            }.execute();
                        }
                    }
                }, 500);
            }
        });


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.llItemImg://图片聊天
                // The view's tag must be an Integer index into the adapter's list, and the whole
                // list is handed to PhotoViewActivity with it.
                PhotoViewActivity.show(this, messageRecyclerAdapter.getmArrayList(), (Integer) v.getTag());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat_picture://选择图片
                // The picked image comes back in onActivityResult under Crop.REQUEST_PICK.
                Crop.pickImage(this);
                break;
            case R.id.iv_chat_camera://选择摄像头
                // The camera screen's result returns under CAMERA_CODE with a "filepath" extra
                // naming the photo.
                startActivityForResult(new Intent(this, CameraActivity.class), CAMERA_CODE);
                break;
            case R.id.et_chat_say:

                // The scroll to the newest message is posted 200 ms after the tap instead of
                // running at once, and it is skipped on an empty list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (messageRecyclerAdapter.getItemCount() > 0) {
                            recyclerView.scrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
                        }
                    }
                }, 200);

                break;

            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CODE://相机拍照
                    String filepath = result.getStringExtra("filepath");
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    // Crops the photo into a fresh cache file; the crop result returns under
                    // Crop.REQUEST_CROP.
                    Crop.of(Uri.fromFile(new File(filepath)), outputUri).start(this);


                    break;
                case Crop.REQUEST_PICK://相册
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(result.getData(), outputUri).start(this);
                    break;
                case Crop.REQUEST_CROP:
                    // With a crop output, the file is passed through ImageUtil.saveSimple with
                    // 1000, and the path it returns is decoded to a bitmap and posted. The success
                    // toast below shows even when there is no output.
                    if (Crop.getOutput(result) != null) {


                        String fileName = ImageUtil.saveSimple(Crop.getOutput(result).getPath(), 1000);

                        Bitmap mBitmapComments = BitmapFactory.decodeFile(fileName);


                        // A progress dialog is shown before the upload starts.
                        ModuleDialog.getInstance().show(this, "图片上传中……", "");//上传图片需要等待

                        new PostDoctorChat(titleId, mBitmapComments) {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                Log.e("sss", jsonObject.toString());
                                // On status 200 the uploaded image's message is appended and the
                                // list scrolls to it, as for text.
                                if (jsonObject.optInt("status") == 200) {
                                    LogModel logModel = new LogModel(jsonObject.optJSONObject("data"));
                                    messageRecyclerAdapter.addModel(logModel);
                                    messageRecyclerAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    recyclerView.scrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
                                }

                            }
                        }.execute();
                    }
                    Toast.makeText(this, "获取图片成功", Toast.LENGTH_SHORT).show();
                    break;

                case CROP:
                    // When the result intent exists, its data URI is square-cropped. When there is
                    // no intent, the source is the file named by "tempName" in the "temp"
                    // preferences, resolved under the device data directory.
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    if (result != null) {
                        Uri photoUri = null;
                        if (result.getData() != null) {
                            photoUri = result.getData();
                        }
                        System.out.println("Data");
                        Crop.of(photoUri, outputUri).asSquare().start(this);
                    } else {
                        System.out.println("File");
                        SharedPreferences sPreferences = getSharedPreferences("temp", MODE_PRIVATE);
                        String tempName = sPreferences.getString("tempName", "");
                        Crop.of(Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), tempName)), outputUri).asSquare().start(this);
                    }
                    break;

                // CROP_PICTURE results are accepted but do nothing.
                case CROP_PICTURE:
                    break;
                default:
                    break;

            }
        }

    }
}
