/*
 * Collects a rating of the organization and of the service, a text message and up to four photos,
 * then posts them as an appointment comment. Photos come from the gallery or the camera. They pass
 * through a crop step and are added to imageList, and setImageValue redraws the four photo slots
 * from that list. Crop and gallery picks are started on the host activity, so their results reach
 * the activity first and must be forwarded back here. Submitting posts the comment first, then
 * uploads each photo against the returned comment id, counting successes in shared fields before
 * reporting to the target fragment and closing.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.SquareImageView;
import cn.zenrivo.akesokid.newVersion.appointment.data.DeleteCommentAppointment;
import cn.zenrivo.akesokid.newVersion.appointment.data.PostCommentAppointmentImage;
import cn.zenrivo.akesokid.newVersion.appointment.data.PostCommentAppointments;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约评价页
 */

public class AppointJudgeFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, used for every view lookup in onViewCreated.
     */
    private View myView;
    private RatingBar rb_organization;
    private RatingBar rb_server;
    /**
     * 评价的服务、机构内容
     */
    private TextView tv_server, tv_organization;

    /**
     * 留言、上传头像
     */
    private EditText et_leave_message;
    private FrameLayout fl_show1, fl_show2, fl_show3, fl_show4;
    private SquareImageView siv_show1, siv_show2, siv_show3, siv_show4;
    private ImageView iv_add_judge;


    private ImageView iv_anonymously;

    /**
     * Read from the "show_model" argument and supplies the organization id and mid sent on submit;
     * stays null when no arguments were given.
     */
    private MyAppointmentModel model;
    /**
     * Ordered cropped-photo Uris: index i is shown in slot i+1 and uploaded with sequence i+1, and
     * the add button is hidden once four are held.
     */
    private List<Uri> imageList = new ArrayList<>();

    /**
     * Flipped by each tap on iv_anonymously, which also swaps its check image.
     */
    private boolean isanonymously = false;

    /**
     * 0 means not yet rated, and submit is refused while either score is 0; the rating listeners
     * set it to 1..5.
     */
    private int organization_value = 0;
    private int server_value = 0;

    /**
     * sequenceTotal counts successful photo uploads for the current submit, and deleteSeq makes
     * sure the comment delete is sent at most once; both are reset on each submit.
     */
    private int sequenceTotal = 0, deleteSeq = 0;

    /**
     * 照相
     */
    public static final int CROP_PICTURE = 222;
    /**
     * CAMERA_CODE is passed to CameraActivity, and TAKE_PHOTO_REQUEST_CODE is used for the
     * permission request; the host activity forwards results for both codes.
     */
    public static final int CAMERA_CODE = 333;
    public static final int TAKE_PHOTO_REQUEST_CODE = 444;
    //头像上传
    private String[] dialog_items_avatar;
    /**
     * Crop destination: a new cache-directory file named by the current time in milliseconds, so
     * each crop gets its own file.
     */
    private Uri outputUri;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appointment_judge, null);

        // Both permissions are requested together when either is missing, and the outcome is
        // handled in onRequestPermissionsResult.
        String[] permissionStr = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        //读取外部存储和读取相机权限
        if (!PermissionUtil.check(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !PermissionUtil.check(getActivity(), Manifest.permission.CAMERA)) {
            requestPermissions(permissionStr, TAKE_PHOTO_REQUEST_CODE);
        }
        return myView;

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //返回
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        rb_organization = (RatingBar) myView.findViewById(R.id.rb_organization);
        rb_server = (RatingBar) myView.findViewById(R.id.rb_server);
        tv_server = (TextView) myView.findViewById(R.id.tv_server);
        tv_organization = (TextView) myView.findViewById(R.id.tv_organization);
        et_leave_message = (EditText) myView.findViewById(R.id.et_leave_message);

        // The gray star drawable is decoded only to read its height, so both rating bars are as
        // tall as one star; the casts require each bar's parent to be a LinearLayout.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_gray);

        int height = bitmap.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rb_organization.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = height;
        rb_organization.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rb_server.getLayoutParams();
        layoutParams1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams1.height = height;
        rb_server.setLayoutParams(layoutParams1);

        rb_organization.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Buckets the float rating into a 1..5 score and a label: for example 3.5 fails
                // <=3, passes <=4 and gives 4; a cleared rating of 0 still gives 1.
                if (rating <= 1) {
                    organization_value = 1;
                    tv_organization.setText(R.string.very_angry);
                } else if (rating <= 2) {
                    organization_value = 2;
                    tv_organization.setText(R.string.little_angry);
                } else if (rating <= 3) {
                    organization_value = 3;
                    tv_organization.setText(R.string.that_this);
                } else if (rating <= 4) {
                    organization_value = 4;
                    tv_organization.setText(R.string.little_good);
                } else {
                    organization_value = 5;
                    tv_organization.setText(R.string.very_good);
                }

            }
        });
        // Same bucketing as the organization bar, stored in server_value and shown in tv_server.
        rb_server.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating <= 1) {
                    server_value = 1;
                    tv_server.setText(R.string.very_angry);
                } else if (rating <= 2) {
                    server_value = 2;
                    tv_server.setText(R.string.little_angry);
                } else if (rating <= 3) {
                    server_value = 3;
                    tv_server.setText(R.string.that_this);
                } else if (rating <= 4) {
                    server_value = 4;
                    tv_server.setText(R.string.little_good);
                } else {
                    server_value = 5;
                    tv_server.setText(R.string.very_good);
                }

            }
        });

        //评价照片
        fl_show1 = (FrameLayout) myView.findViewById(R.id.fl_show1);
        siv_show1 = (SquareImageView) myView.findViewById(R.id.siv_show1);
        fl_show2 = (FrameLayout) myView.findViewById(R.id.fl_show2);
        siv_show2 = (SquareImageView) myView.findViewById(R.id.siv_show2);
        fl_show3 = (FrameLayout) myView.findViewById(R.id.fl_show3);
        siv_show3 = (SquareImageView) myView.findViewById(R.id.siv_show3);
        fl_show4 = (FrameLayout) myView.findViewById(R.id.fl_show4);
        siv_show4 = (SquareImageView) myView.findViewById(R.id.siv_show4);

        // Each close button removes the photo at its fixed index, and setImageValue then shifts
        // the remaining photos into the earlier slots.
        myView.findViewById(R.id.iv_close_pic1).setOnClickListener(this);
        myView.findViewById(R.id.iv_close_pic2).setOnClickListener(this);
        myView.findViewById(R.id.iv_close_pic3).setOnClickListener(this);
        myView.findViewById(R.id.iv_close_pic4).setOnClickListener(this);

        iv_add_judge = (ImageView) myView.findViewById(R.id.iv_add_judge);
        iv_add_judge.setOnClickListener(this);

        myView.findViewById(R.id.tv_submit_judge).setOnClickListener(this);

        iv_anonymously = (ImageView) myView.findViewById(R.id.iv_anonymously);
        iv_anonymously.setOnClickListener(this);

        if (getArguments() != null) {
            model = getArguments().getParcelable("show_model");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaves the page without sending any result to the target fragment.
                getFragmentManager().popBackStack();
                break;


            case R.id.iv_anonymously:
                isanonymously = !isanonymously;
                iv_anonymously.setImageDrawable(getActivity().getResources().getDrawable(isanonymously ? R.drawable.select_yes : R.drawable.select_no));
                break;


            case R.id.iv_add_judge:
                // Disabled while the source dialog is being built and re-enabled at the end of
                // showImage.
                iv_add_judge.setClickable(false);
                showImage();
                break;
            case R.id.iv_close_pic1:
                imageList.remove(0);
                setImageValue();
                break;
            case R.id.iv_close_pic2:
                imageList.remove(1);
                setImageValue();
                break;
            case R.id.iv_close_pic3:
                imageList.remove(2);
                setImageValue();
                break;
            case R.id.iv_close_pic4:
                imageList.remove(3);
                setImageValue();
                break;
            case R.id.tv_submit_judge:
                //评价
                if (organization_value == 0 || server_value == 0) {
                    Toast.makeText(getActivity(), R.string.suggest_machine, Toast.LENGTH_SHORT).show();
                } else {

                    // The progress dialog stays up until a success or failure branch below
                    // dismisses it.
                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.judge_commit));

                    // Reset so that a repeated submit counts its uploads from zero.
                    sequenceTotal = 0;
                    deleteSeq = 0;
                    // Sends the organization id and the current user's id as strings, with mid,
                    // both 1..5 scores and the message text.
                    PostCommentAppointments commentAppointments = new PostCommentAppointments(model.getOrganization_id() + "",
                            model.getMid(), ZenrivoKidsApplication.getApp().getUserInfo().getId() + "", organization_value, server_value,
                            et_leave_message.getText().toString()) {

                        @Override
                        protected void onPostExecute(JSONObject jObject) {
                            super.onPostExecute(jObject);
                            // On status 200, data.id is the new comment's id, which each photo
                            // upload is attached to.
                            if (jObject.optInt("status") == 200) {
                                final int commenId = jObject.optJSONObject("data").optInt("id");
                                if (imageList.size() > 0) {
                                    // One upload task is started per photo inside the loop, so the
                                    // uploads run at the same time and may finish in any order.
                                    for (int i = 0; i < imageList.size(); i++) {
                                        // Each photo is re-saved through ImageUtil.saveSimple and
                                        // decoded from the returned path before upload.
                                        String paths = ImageUtil.saveSimple(imageList.get(i).getPath(), 1000);
                                        final Bitmap bitmap = BitmapFactory.decodeFile(paths);

                                        // The sequence is the photo's 1-based position in
                                        // imageList.
                                        PostCommentAppointmentImage image = new PostCommentAppointmentImage(bitmap, i + 1, commenId) {

                                            @Override
                                            protected void onPostExecute(JSONObject object) {
                                                super.onPostExecute(object);
                                                if (object.optInt("status") == 200) {
                                                    // Completion fires only when the success count
                                                    // reaches the list size: with 3 photos, the third
                                                    // success shows the toast, reports RESULT_OK,
                                                    // dismisses the dialog and pops.
                                                    sequenceTotal++;
                                                    if (sequenceTotal == imageList.size()) {
                                                        Toast.makeText(getActivity(), R.string.up_success, Toast.LENGTH_SHORT).show();
                                                        sendResult(Activity.RESULT_OK);
                                                        ModuleDialog.getInstance().dismiss();
                                                        getFragmentManager().popBackStack();
                                                    }
                                                } else {
                                                    // The first failed upload deletes the whole comment;
                                                    // later failures are ignored. After the delete, a
                                                    // failure toast is shown and the page stays open.
                                                    if (deleteSeq == 0) {
                                                        deleteSeq++;
                                                        DeleteCommentAppointment appointment = new DeleteCommentAppointment(commenId) {

                                                            @Override
                                                            protected void onPostExecute(JSONObject jObject) {
                                                                super.onPostExecute(jObject);
                                                                Toast.makeText(getActivity(), getString(R.string.img_upload_failed), Toast.LENGTH_SHORT).show();
                                                                ModuleDialog.getInstance().dismiss();
                                                            }
                                                        };
                                                        appointment.execute();
                                                    }

                                                }

                                            }
                                        };
                                        image.execute();
                                    }
                                } else {
                                    // With no photos, the comment alone completes the submit.
                                    sendResult(Activity.RESULT_OK);
                                    ModuleDialog.getInstance().dismiss();
                                    getFragmentManager().popBackStack();
                                }
                            } else {
                                // A non-200 comment response dismisses the dialog and shows the
                                // server's message.
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(getActivity(), jObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    };


                    commentAppointments.execute();
                }
                break;
        }
    }

    /**
     * 显示选择照片来源
     */
    private void showImage() {
        // Item 0 opens the gallery through Crop.pickImage on the activity, whose result is
        // Crop.REQUEST_PICK; item 1 starts CameraActivity from this fragment with CAMERA_CODE.
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_picture).setCancelable(false).setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Crop.pickImage(getActivity());
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), CameraActivity.class);
                        startActivityForResult(intent1, CAMERA_CODE);
                        break;
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        // Runs as soon as show() returns, not when the dialog closes, so the button is clickable
        // again while the dialog is open.
        iv_add_judge.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The finished crop is appended and the slots redrawn; the success toast is shown
                // even if no output Uri came back.
                case Crop.REQUEST_CROP:
                    if (Crop.getOutput(data) != null) {
                        imageList.add(Crop.getOutput(data));
                        setImageValue();
                        System.gc();
                    }
                    Toast.makeText(getActivity(), getString(R.string.get_picture_success), Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    getFragmentManager().popBackStack();
                    break;
                case CROP_PICTURE:
                    Log.e("test", "CROP");
                    // Crops the returned data Uri, or if there is no data, a file named by
                    // "tempName" in the "temp" preferences under the data directory, forced to a
                    // square.
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    if (data != null) {
                        System.out.println("Data");
                        Uri uri = null;
                        if (data.getData() != null) {
                            uri = data.getData();
                        }
                        Crop.of(uri, outputUri).asSquare().start(getActivity());
                    } else {
                        System.out.println("File");
                        String fileName = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
                        Crop.of(Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), fileName)), outputUri).asSquare().start(getActivity());
                    }
                    break;
                case CAMERA_CODE:
                    Log.e("test", "CAMERA_CODE");
                    // CameraActivity reports the photo path in the "filepath" extra; this crop is
                    // not forced square, and its result returns as Crop.REQUEST_CROP.
                    String filepath = data.getStringExtra("filepath");
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(Uri.fromFile(new File(filepath)), outputUri).start(getActivity());
                    break;
                case Crop.REQUEST_PICK:
                    // The picked gallery image goes to the crop screen, started on the activity,
                    // so the cropped result reaches the activity first.
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(data.getData(), outputUri).start(getActivity());
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request codes 0 and TAKE_PHOTO_REQUEST_CODE get a toast, judged on the first permission alone.
            case 0:
            case TAKE_PHOTO_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(R.string.jurisdiction_success);
                } else {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }

    /**
     * Shows one slot per held photo and hides the add button at four: with 2 photos, slots 1 and 2
     * are visible, slots 3 and 4 are gone and the add button is visible.
     */
    private void setImageValue() {
        //图片 删除图片显示
        fl_show1.setVisibility(imageList.size() >= 1 ? View.VISIBLE : View.GONE);
        fl_show2.setVisibility(imageList.size() >= 2 ? View.VISIBLE : View.GONE);
        fl_show3.setVisibility(imageList.size() >= 3 ? View.VISIBLE : View.GONE);
        fl_show4.setVisibility(imageList.size() >= 4 ? View.VISIBLE : View.GONE);
        iv_add_judge.setVisibility(imageList.size() >= 4 ? View.GONE : View.VISIBLE);

        // Only indexes 0..3 are loaded; hidden slots keep their old image but are not shown.
        for (int i = 0; i < imageList.size(); i++) {
            if (i == 0) {
                ImageUtil.load(imageList.get(i), siv_show1);
            } else if (i == 1) {
                ImageUtil.load(imageList.get(i), siv_show2);
            } else if (i == 2) {
                ImageUtil.load(imageList.get(i), siv_show3);
            } else if (i == 3) {
                ImageUtil.load(imageList.get(i), siv_show4);
            }
        }
    }

    private void sendResult(int resultCode) {
        // Without a target fragment, success only closes the page.
        if (getTargetFragment() == null) return;
        Intent intent = new Intent();
        // The target's onActivityResult is called directly with its own request code and a "judge"
        // true extra.
        intent.putExtra("judge", true);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

}
