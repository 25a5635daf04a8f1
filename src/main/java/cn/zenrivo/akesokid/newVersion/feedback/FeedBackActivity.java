/*
 * Collects a text message and up to four cropped pictures, then uploads them. Tapping a picture
 * slot records its number in clickNum and opens a chooser for the gallery or CameraActivity.
 * onActivityResult sends the chosen image through the Crop library and stores the crop result as a
 * Bitmap in the matching bitmaps entry while the slot shows a preview. Sending posts the text
 * first, then uploads each stored picture with the returned feedback_id, and the activity finishes
 * only when the number of successful picture responses equals the number sent. A touch outside a
 * focused EditText hides the soft keyboard.
 */
package cn.zenrivo.akesokid.newVersion.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.SquareImageView;
import cn.zenrivo.akesokid.thread.v4.PostFeedbacks;
import cn.zenrivo.akesokid.thread.v4.PostFeedbacksAddPicture;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    EditText et_leave_message;
    TextView tv_send_feedback;
    FrameLayout fl_addSug_1;
    FrameLayout fl_addSug_2;
    FrameLayout fl_addSug_3;
    FrameLayout fl_addSug_4;
    ImageView iv_closeSug_1;
    ImageView iv_closeSug_2;
    ImageView iv_closeSug_3;
    ImageView iv_closeSug_4;
    SquareImageView im_addSug_1;
    SquareImageView im_addSug_2;
    SquareImageView im_addSug_3;
    SquareImageView im_addSug_4;
    /**
     * Slot number from 1 to 4 of the picture slot tapped last; the crop result is stored in this
     * slot. It starts at 0, which matches no case in onActivityResult, so a crop returning before
     * any tap is shown in no slot.
     */
    int clickNum = 0;
    public static final int CAMERA_CODE = 4;
    /**
     * Index is slot number minus one, so slot 3 uses bitmaps[2]; null marks an empty slot, which
     * the send loop skips.
     */
    Bitmap[] bitmaps = new Bitmap[4];
    Uri outputUri, croppedUri;
    /**
     * CROP and CROP_PICTURE share one switch with Crop.REQUEST_PICK and Crop.REQUEST_CROP, and
     * Java rejects duplicate case labels, so all four values must differ.
     */
    public static final int CROP = 2;
    public static final int CROP_PICTURE = 3;
    Bitmap avatar;
    String[] dialog_items_avatar = null;
    /**
     * Both permissions are asked for in one request under TAKE_PHOTO_REQUEST_CODE.
     */
    String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public static final int TAKE_PHOTO_REQUEST_CODE = 444;
    /**
     * sequence counts picture uploads started and sequenceResponse counts successful ones. Both
     * are reset to 0 at the start of each send.
     */
    int sequenceResponse = 0;
    int sequence = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback);

        initView();

        // The request is made if either permission is missing, and it always passes both.
        if (!PermissionUtil.check(this, Manifest.permission.CAMERA) ||
                !PermissionUtil.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.request(this, strings, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    /**
     * Both overloads start the same intent; a caller holding an Activity binds to this more
     * specific one.
     */
    public static void show(Activity context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All four close icons start hidden and all four frames visible, so every slot opens empty
     * with its add image. This activity handles clicks for back, send, the four slot images and
     * the four close icons.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_send_feedback = findViewById(R.id.tv_send_feedback);
        et_leave_message = findViewById(R.id.et_leave_message);
        im_addSug_1 = findViewById(R.id.im_addSug_1);
        im_addSug_2 = findViewById(R.id.im_addSug_2);
        im_addSug_3 = findViewById(R.id.im_addSug_3);
        im_addSug_4 = findViewById(R.id.im_addSug_4);
        fl_addSug_1 = findViewById(R.id.fl_addSug_1);
        fl_addSug_2 = findViewById(R.id.fl_addSug_2);
        fl_addSug_3 = findViewById(R.id.fl_addSug_3);
        fl_addSug_4 = findViewById(R.id.fl_addSug_4);
        iv_closeSug_1 = findViewById(R.id.iv_closeSug_1);
        iv_closeSug_2 = findViewById(R.id.iv_closeSug_2);
        iv_closeSug_3 = findViewById(R.id.iv_closeSug_3);
        iv_closeSug_4 = findViewById(R.id.iv_closeSug_4);
        tv_send_feedback.setOnClickListener(this);
        iv_closeSug_1.setVisibility(View.GONE);
        iv_closeSug_2.setVisibility(View.GONE);
        iv_closeSug_3.setVisibility(View.GONE);
        iv_closeSug_4.setVisibility(View.GONE);
        fl_addSug_1.setVisibility(View.VISIBLE);
        fl_addSug_2.setVisibility(View.VISIBLE);
        fl_addSug_3.setVisibility(View.VISIBLE);
        fl_addSug_4.setVisibility(View.VISIBLE);
        im_addSug_1.setOnClickListener(this);
        im_addSug_2.setOnClickListener(this);
        im_addSug_3.setOnClickListener(this);
        im_addSug_4.setOnClickListener(this);
        iv_closeSug_1.setOnClickListener(this);
        iv_closeSug_2.setOnClickListener(this);
        iv_closeSug_3.setOnClickListener(this);
        iv_closeSug_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_feedback:
                String leave_message = et_leave_message.getText().toString();
                // Text that is empty or exactly "null" is refused with a toast, and nothing is
                // sent.
                if (leave_message != null && !leave_message.equals("") && !leave_message.equals("null")) {
                    // A progress dialog with a 20000 dismiss time covers the text upload and every
                    // picture upload that follows.
                    ModuleDialog.getInstance()
                            .setDismissTime(20000)
                            .show(this, "", "意见反馈上传中……");
                    new PostFeedbacks(leave_message) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            // optInt gives 0 when "status" is absent, so any reply without status
                            // 200 starts no picture uploads, shows no toast and leaves the
                            // activity open.
                            if (jsonObject.optInt("status") == 200) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                int feedback_id = jsonObject1.optInt("feedback_id");
                                sequence = 0;
                                sequenceResponse = 0;
                                // Sequence numbers follow the order of filled slots, not slot
                                // indices. With slots 1 and 3 filled, bitmaps[0] is sent as 1 and
                                // bitmaps[2] as 2, and sequence ends at 2. The callback's check
                                // against sequence is only right once this loop has finished
                                // counting.
                                for (int i = 0; i < bitmaps.length; i++) {
                                    if (bitmaps[i] != null) {
                                        sequence++;
                                        new PostFeedbacksAddPicture(bitmaps[i], sequence, feedback_id) {
                                            @Override
                                            protected void onPostExecute(JSONObject jsonObject) {
                                                super.onPostExecute(jsonObject);
                                                // Only a status 200 reply counts toward the total,
                                                // so finishing needs every picture upload to
                                                // succeed.
                                                if (jsonObject.optInt("status") == 200) {
                                                    sequenceResponse++;
                                                    // When the count of successes reaches the total, the
                                                    // dialog is dismissed, the activity finishes and a
                                                    // success toast is shown.
                                                    if (sequenceResponse == sequence) {
                                                        ModuleDialog.getInstance().setDismissTime(5000).dismiss();
                                                        finish();
                                                        Toast.makeText(FeedBackActivity.this, getString(R.string.up_success), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                            }
                                        }.execute();

                                    }
                                }
                                // With no pictures stored, the text upload alone completes the
                                // send.
                                if (sequence == 0) {
                                    ModuleDialog.getInstance().setDismissTime(5000).dismiss();
                                    Toast.makeText(FeedBackActivity.this, getString(R.string.up_success), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }

                    }.execute();


                } else {
                    Toast.makeText(this, "请填写您的建议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_addSug_1:
                // Each slot makes its image unclickable before opening the chooser, and showImage
                // makes it clickable again.
                im_addSug_1.setClickable(false);
                clickNum = 1;
                showImage(clickNum);
                break;
            case R.id.im_addSug_2:
                im_addSug_2.setClickable(false);
                clickNum = 2;
                showImage(clickNum);
                break;
            case R.id.im_addSug_3:
                im_addSug_3.setClickable(false);
                clickNum = 3;
                showImage(clickNum);
                break;
            case R.id.im_addSug_4:
                clickNum = 4;
                im_addSug_4.setClickable(false);
                showImage(clickNum);
                break;

            case R.id.iv_closeSug_1:
                // A close icon is visible only after a crop filled its slot. Closing restores the
                // add image, recycles the bitmap and sets the entry to null so the send loop skips
                // it.
                iv_closeSug_1.setVisibility(View.GONE);
                im_addSug_1.setImageResource(R.drawable.ic_add_img);
                bitmaps[0].recycle();
                bitmaps[0] = null;
                System.gc();
                break;
            case R.id.iv_closeSug_2:
                iv_closeSug_2.setVisibility(View.GONE);
                im_addSug_2.setImageResource(R.drawable.ic_add_img);
                bitmaps[1].recycle();
                bitmaps[1] = null;
                System.gc();
                break;
            case R.id.iv_closeSug_3:
                iv_closeSug_3.setVisibility(View.GONE);
                im_addSug_3.setImageResource(R.drawable.ic_add_img);
                bitmaps[2].recycle();
                bitmaps[2] = null;
                System.gc();
                break;
            case R.id.iv_closeSug_4:
                iv_closeSug_4.setVisibility(View.GONE);
                im_addSug_4.setImageResource(R.drawable.ic_add_img);
                bitmaps[3].recycle();
                bitmaps[3] = null;
                System.gc();
                break;
        }
    }

    /**
     * Dialog item 0 starts the library's gallery picker, whose result arrives as
     * Crop.REQUEST_PICK. Item 1 starts CameraActivity under CAMERA_CODE. Which label each item
     * shows comes from R.array.dialog_add_avatar. Because the dialog is not cancelable, only an
     * item or the cancel button closes it.
     */
    private void showImage(int i) {
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_picture)
                .setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Crop.pickImage(FeedBackActivity.this);
                                break;
                            case 1:
                                Intent intent = new Intent(FeedBackActivity.this, CameraActivity.class);
                                startActivityForResult(intent, CAMERA_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // AlertDialog.show() returns without waiting for a choice, so the tapped slot becomes
        // clickable again as soon as the dialog appears.
        switch (i) {
            case 1:
                im_addSug_1.setClickable(true);
                break;
            case 2:
                im_addSug_2.setClickable(true);
                break;
            case 3:
                im_addSug_3.setClickable(true);
                break;
            case 4:
                im_addSug_4.setClickable(true);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only RESULT_OK results are handled, so a cancelled pick, capture or crop leaves every
        // slot as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CODE:
                    // CameraActivity returns the photo's path in the "filepath" extra. The photo
                    // is cropped freely, without asSquare.
                    String filePath = result.getStringExtra("filepath");
                    // Every crop writes to a new cache file named by the current milliseconds, so
                    // the previews of separate slots never share a file.
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Uri uri = Uri.fromFile(new File(filePath));
                    // The camera picture is cropped here on its own.
                    Crop.of(uri, outputUri).start(this);
                    break;
                case CROP_PICTURE:
                case Crop.REQUEST_PICK:
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    // The gallery picker returns the chosen image as the intent's data Uri.
                    Crop.of(result.getData(), outputUri).start(this);
                    break;

                // With a result intent, its data Uri is cropped to a square. Without one, the file
                // name comes from the "temp" preferences key "tempName" and is resolved under the
                // data directory.
                case CROP:
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    if (result != null) {
                        Uri uri1;
                        uri1 = result.getData() != null ? result.getData() : null;
                        System.out.println("Data");
                        Crop.of(uri1, outputUri).asSquare().start(FeedBackActivity.this);
                    } else {
                        System.out.println("File");
                        String fileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
                        Uri uri_format = Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), fileName));
                        Crop.of(uri_format, outputUri).asSquare().start(FeedBackActivity.this);

                    }
                    break;
                case Crop.REQUEST_CROP:
                    // The Bitmap stored for upload is decoded from the path that
                    // ImageUtil.saveSimple returns. The preview loads the crop output Uri
                    // directly.
                    if (Crop.getOutput(result) != null) {
                        String save = ImageUtil.saveSimple(Crop.getOutput(result).getPath(), 1000);

                        Bitmap bitmap = BitmapFactory.decodeFile(save);
                        // clickNum selects the slot. Its preview is filled, its close icon shown
                        // and its bitmaps entry replaced.
                        switch (clickNum) {
                            case 1:
                                ImageUtil.load(Crop.getOutput(result), im_addSug_1);
                                iv_closeSug_1.setVisibility(View.VISIBLE);
                                bitmaps[0] = bitmap;
                                break;
                            case 2:
                                ImageUtil.load(Crop.getOutput(result), im_addSug_2);
                                iv_closeSug_2.setVisibility(View.VISIBLE);
                                bitmaps[1] = bitmap;
                                break;
                            case 3:
                                ImageUtil.load(Crop.getOutput(result), im_addSug_3);
                                iv_closeSug_3.setVisibility(View.VISIBLE);
                                bitmaps[2] = bitmap;
                                break;
                            case 4:
                                ImageUtil.load(Crop.getOutput(result), im_addSug_4);
                                iv_closeSug_4.setVisibility(View.VISIBLE);
                                bitmaps[3] = bitmap;
                                break;
                        }
                        System.gc();

                    }
                    // The toast runs for every successful crop result, even when getOutput returns
                    // null and nothing is stored.
                    Toast.makeText(this, getString(R.string.get_picture_success), Toast.LENGTH_SHORT).show();

                    break;

                // Request code 500 pops the fragment back stack.
                case 500:
                    getFragmentManager().popBackStack();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * On ACTION_DOWN, the keyboard is hidden first if the touch lands outside the focused
     * EditText, and the event is then dispatched normally. Other actions go to the window first
     * and fall back to onTouchEvent when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }

            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * The view's rectangle in window coordinates is compared with the event position. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. For a field at left
     * 40, top 200, width 600 and height 100, a touch at (300, 250) keeps the keyboard and a touch
     * at (300, 350) hides it. A null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);

        }

        return false;
    }


    /**
     * Returns true, consuming every event passed to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }


}
