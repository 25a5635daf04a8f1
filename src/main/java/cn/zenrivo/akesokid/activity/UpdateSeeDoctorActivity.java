/*
 * Lets the user write a help description and attach pictures in four slots, then sends the result
 * on and opens a payment screen. Tapping an empty slot stores its number in clickNum and opens a
 * chooser for the gallery or CameraActivity. The picked picture is cropped into a new cache file,
 * and when the crop returns, clickNum decides which slot shows it and which index of imagePaths
 * and bitmaps it fills, while its path is appended to imageList. Submitting puts the text and
 * imageList on the SendMessageBean from the intent, starts PostChildIll and opens
 * PayForSelectActivity straight away.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.databinding.ActivityUpdateSeeDoctorBinding;
import cn.zenrivo.akesokid.thread.v4.PostChildIll;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for all eight slot views (four add images, four close icons), which
 * are told apart by view id in onClick.
 */
public class UpdateSeeDoctorActivity extends Activity implements View.OnClickListener {
    ActivityUpdateSeeDoctorBinding binding;
    /**
     * Request code for CameraActivity; its result comes back under the same value in
     * onActivityResult.
     */
    public static final int CAMERA_CODE = 4;
    public static final int CROP = 2;
    /**
     * Slot number (1 to 4) that the next crop result belongs to, set in onClick before the chooser
     * opens; at its initial 0 a crop result matches no slot case, so nothing is stored.
     */
    int clickNum = 0;
    public static final int CROP_PICTURE = 3;
    /**
     * Cache file the latest crop is written to, renamed for each pick by the current time in
     * milliseconds.
     */
    Uri outputUri;
    /**
     * Index is slot number minus one; holds the bitmap decoded for each filled slot so the close
     * icon can recycle it.
     */
    Bitmap[] bitmaps = new Bitmap[4];
    String[] dialog_items_avatar = null;
    SendMessageBean sMBean;
    /**
     * Paths handed to the bean on submit, in the order crops finished rather than slot order:
     * filling slot 3 and then slot 1 gives [slot 3 path, slot 1 path].
     */
    private List<String> imageList = new ArrayList<>(4);
    /**
     * Path per slot, kept so a close icon can find and remove that slot's own entry in imageList.
     */
    private String[] imagePaths = new String[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_see_doctor);
        binding.ivBack.setOnClickListener(view -> finish());
        // Checks run in order: an empty field is rejected first, then anything under 15
        // characters, so 14 characters fail and 15 pass. The listener runs only on a click, which
        // comes after onCreate has already read sMBean.
        binding.tvSubmit.setOnClickListener(view -> {
            if(TextUtils.isEmpty(binding.etInput.getText().toString())){
                ToastUtil.show("请输入帮助信息");
                return;
            }
            if(binding.etInput.getText().length() < 15){
                ToastUtil.show("帮助信息不能少于15字");
                return;
            }
            // The bean from the intent is changed in place and then passed on by submit.
            sMBean.setHelpExplain(binding.etInput.getText().toString());
            submit();
        });

        if (getIntent() != null) {
            // If the extra is missing, sMBean stays null.
            sMBean = (SendMessageBean) getIntent().getSerializableExtra("sMBean");
        }
        setOnClickListener();
    }

    /**
     * Puts every slot in its empty state (close icon hidden, add frame shown) and sends all eight
     * views to onClick.
     */
    private void setOnClickListener() {
        binding.ivCloseSug1.setVisibility(View.GONE);
        binding.ivCloseSug2.setVisibility(View.GONE);
        binding.ivCloseSug3.setVisibility(View.GONE);
        binding.ivCloseSug4.setVisibility(View.GONE);
        binding.flAddSug1.setVisibility(View.VISIBLE);
        binding.flAddSug2.setVisibility(View.VISIBLE);
        binding.flAddSug3.setVisibility(View.VISIBLE);
        binding.flAddSug4.setVisibility(View.VISIBLE);
        binding.imAddSug1.setOnClickListener(this);
        binding.imAddSug2.setOnClickListener(this);
        binding.imAddSug3.setOnClickListener(this);
        binding.imAddSug4.setOnClickListener(this);
        binding.ivCloseSug1.setOnClickListener(this);
        binding.ivCloseSug2.setOnClickListener(this);
        binding.ivCloseSug3.setOnClickListener(this);
        binding.ivCloseSug4.setOnClickListener(this);
    }

    private void submit() {
        // Gives the bean the live imageList, so it holds the paths as they stand at submit time.
        sMBean.setImageList(imageList);
        // Runs the upload in the background; its result is only printed.
        new PostChildIll(sMBean) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                System.out.print(jsonObject.toString());
            }
        }.execute();
        // Opens the payment screen right after execute() returns, without waiting for the upload,
        // and passes the same bean along with fixed type, price and label extras.
        Intent intent = new Intent(UpdateSeeDoctorActivity.this, PayForSelectActivity.class);
        intent.putExtra("sMBean", sMBean);
        intent.putExtra("type", "day");
        intent.putExtra("price", "10");
        intent.putExtra("content", "10元/每次");
        intent.putExtra("doctorId", sMBean.getDoctorId());
        startActivity(intent);
    }

    /**
     * flag is the slot number from onClick. The chooser has no effect for item indexes other than
     * 0 and 1, and setCancelable(false) means only an item or the cancel button can close it.
     */
    private void showImage(int flag) {
        dialog_items_avatar = this.getResources().getStringArray(R.array.dialog_add_avatar);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.select_picture)
                .setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Gallery pick through the Crop library, which comes back under
                                // Crop.REQUEST_PICK.
                                Crop.pickImage(UpdateSeeDoctorActivity.this);
                                break;
                            case 1:
                                Intent intent = new Intent(UpdateSeeDoctorActivity.this, CameraActivity.class);
                                startActivityForResult(intent, CAMERA_CODE);

                                break;
                        }

                    }
                });
        // Cancelling closes the dialog but leaves clickNum set to this slot.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // show() returns without waiting for a choice, so the switch below makes the slot
        // clickable again while the dialog is still open.
        builder.show();
        switch (flag) {
            case 1:
                binding.imAddSug1.setClickable(true);
                break;
            case 2:
                binding.imAddSug2.setClickable(true);
                break;
            case 3:
                binding.imAddSug3.setClickable(true);
                break;
            case 4:
                binding.imAddSug4.setClickable(true);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CROP:
                    // The data URI is cropped if present. Otherwise the file named under
                    // "tempName" in the "temp" preferences is read from the data directory.
                    // asSquare() forces a 1:1 crop in both branches.
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                if (data != null) {
                    Uri source = data.getData();
                    System.out.println("Data");
                    Crop.of(source, outputUri).asSquare().start(this);
                } else {
                    System.out.println("File");
                    SharedPreferences sp = getSharedPreferences("temp", Context.MODE_PRIVATE);
                    String tempFile = sp.getString("tempName", "");
                    Crop.of(Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), tempFile)), outputUri).asSquare().start(this);
                }
                    break;
                case CAMERA_CODE:
                    // CameraActivity returns the photo path in the "filepath" extra. This crop has
                    // no fixed aspect ratio.
                    String path =data.getStringExtra("filepath");
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(Uri.fromFile(new File(path)), outputUri).start(this);
                    break;
                case Crop.REQUEST_PICK:
                    outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    // The gallery URI is cropped without a fixed aspect ratio and comes back under
                    // Crop.REQUEST_CROP.
                    Crop.of(data.getData(), outputUri).start(this);
                    break;
                case 500:
                    // Result code 500 only pops the fragment back stack.
                    getFragmentManager().popBackStack();
                    break;
                // Final step of every pick: the crop output is loaded into the slot chosen by
                // clickNum, its close icon is shown, and its path is recorded in imagePaths and
                // imageList.
                case Crop.REQUEST_CROP:
                    if (Crop.getOutput(data) != null) {
                        // The bitmap is decoded from the path that ImageUtil.saveSimple returns.
                        // The slot view shows the crop output through ImageUtil.load instead, so
                        // this bitmap is kept only for recycling on close.
                        Bitmap bitmap = BitmapFactory.decodeFile(ImageUtil.saveSimple(Crop.getOutput(data).getPath(), 1000));
                        switch (clickNum){
                            case 1:
                                ImageUtil.load(Crop.getOutput(data),binding.imAddSug1);
                                binding.ivCloseSug1.setVisibility(View.VISIBLE);
                                imagePaths[0] = Crop.getOutput(data).getPath();
                                imageList.add(imagePaths[0]);
                                bitmaps[0] = bitmap;
                                break;
                                case 2:
                                ImageUtil.load(Crop.getOutput(data),binding.imAddSug2);
                                binding.ivCloseSug2.setVisibility(View.VISIBLE);
                                imagePaths[1] = Crop.getOutput(data).getPath();
                                imageList.add(imagePaths[1]);
                                bitmaps[1] = bitmap;
                                break;
                                case 3:
                                ImageUtil.load(Crop.getOutput(data),binding.imAddSug3);
                                binding.ivCloseSug3.setVisibility(View.VISIBLE);
                                imagePaths[2] = Crop.getOutput(data).getPath();
                                imageList.add(imagePaths[2]);
                                bitmaps[2] = bitmap;
                                break;
                                case 4:
                                ImageUtil.load(Crop.getOutput(data),binding.imAddSug4);
                                binding.ivCloseSug4.setVisibility(View.VISIBLE);
                                imagePaths[3] = Crop.getOutput(data).getPath();
                                imageList.add(imagePaths[3]);
                                bitmaps[3] = bitmap;
                                break;
                        }
                        // Only asks the VM to collect; it does not force freeing.
                        System.gc();
                    }

                    // Shown after any successful crop result, even when no output URI was found;
                    // duration 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(this, getString(R.string.get_picture_success), 0).show();
                    break;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled, and it gives feedback on whether the first permission
        // was granted.
        switch (requestCode) {
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(R.string.jurisdiction_success);
                } else {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.im_addSug_1:
                binding.imAddSug1.setClickable(false);
                clickNum = 1;
                showImage(1);
                break;
            case R.id.im_addSug_2:
                binding.imAddSug2.setClickable(false);
                clickNum = 2;
                showImage(2);
                break;
            case R.id.im_addSug_3:
                binding.imAddSug3.setClickable(false);
                clickNum = 3;
                showImage(3);
                break;
            case R.id.im_addSug_4:
                clickNum = 4;
                binding.imAddSug4.setClickable(false);
                showImage(4);
                break;

            case R.id.iv_closeSug_1:
                binding.ivCloseSug1.setVisibility(View.GONE);
                binding.imAddSug1.setImageResource(R.drawable.ic_add_img);
                // List.remove(Object) drops the first equal path, so this slot's path leaves
                // imageList wherever it sits.
                imageList.remove(imagePaths[0]);
                imagePaths[0] = null;
                // The bitmap is recycled before the reference is cleared.
                bitmaps[0].recycle();
                bitmaps[0] = null;
                System.gc();
                break;
            case R.id.iv_closeSug_2:
                binding.ivCloseSug2.setVisibility(View.GONE);
                binding.imAddSug2.setImageResource(R.drawable.ic_add_img);
                imageList.remove(imagePaths[1]);
                imagePaths[1] = null;
                bitmaps[1].recycle();
                bitmaps[1] = null;
                System.gc();
                break;
            case R.id.iv_closeSug_3:
                binding.ivCloseSug3.setVisibility(View.GONE);
                binding.imAddSug3.setImageResource(R.drawable.ic_add_img);
                imageList.remove(imagePaths[2]);
                imagePaths[2] = null;
                bitmaps[2].recycle();
                bitmaps[2] = null;
                System.gc();
                break;
            case R.id.iv_closeSug_4:
                binding.ivCloseSug4.setVisibility(View.GONE);
                binding.imAddSug4.setImageResource(R.drawable.ic_add_img);
                imageList.remove(imagePaths[3]);
                imagePaths[3] = null;
                bitmaps[3].recycle();
                bitmaps[3] = null;
                System.gc();
                break;
        }
    }
}
