/*
 * Page for creating an examination record: the user picks a date and up to four images, each from
 * the gallery or from CameraActivity, then cropped with the Crop library. Tapping a slot sets
 * clickNum, and onActivityResult later uses it to choose which slot the cropped picture fills, so
 * one pick is handled at a time. Confirm requires a date and sends GetEyeExamination with it. It
 * then posts each filled slot with PostImage under the returned record id, and pops the page once
 * every upload has answered 200.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.androidpicker.picker.DatePicker;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.SquareImageView;
import cn.zenrivo.akesokid.thread.GetEyeExamination;
import cn.zenrivo.akesokid.thread.PostImage;

import com.soundcloud.android.crop.Crop;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 新建档案
 */

public class AddFileFragment extends Fragment implements View.OnTouchListener,View.OnClickListener {
    View myView;
    Bitmap avatar;
    /**
     * Four image slots, each a SquareImageView inside fl1 to fl4 with its own close button; slot n
     * stores its bitmap at bitmaps index n-1.
     */
    SquareImageView siv1,siv2,siv3,siv4;
    ImageView ivClose1,ivClose2,ivClose3,ivClose4;
    /**
     * Request codes checked in onActivityResult, where CAMERA_CODE and CROP have their own
     * branches.
     */
    public static final int CAMERA_CODE = 0x04;
    public static final int CROP = 2;
    /**
     * Results with this code are accepted and then ignored in onActivityResult.
     */
    public static final int CROP_PICTURE = 3;
    /**
     * Request code for the permission request made in onCreate.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 444;
    /**
     * 1-based number of the slot tapped last, 0 until a slot is tapped; onActivityResult reads it
     * when a crop returns.
     */
    int clickNum = 0;
    /**
     * One decoded bitmap per slot, null while the slot is empty; confirm uploads the non-null
     * entries in index order.
     */
    Bitmap[] bitmaps = new Bitmap[4];
    FrameLayout fl1,fl2,fl3,fl4;

    /** 相册选择 或者 拍照选择 */
    String[] dialog_items_avatar = null;

    /**
     * Cache file the current crop writes to, named anew from the current time in milliseconds for
     * each pick.
     */
    Uri outputUri;
    Uri croppedUri;
    /**
     * Storage and camera permissions are requested together when either is missing.
     */
    String[] strings = new String[]{WRITE_EXTERNAL_STORAGE, CAMERA};
    Calendar calendar;
    TextView tvTime;
    /**
     * sequence counts uploads started and sequenceResponse counts uploads answered with status
     * 200, both from 0 again for each created record. The page closes only when the two are
     * equal.
     */
    int sequenceResponse = 0;
    int sequence = 0;
    /**
     * Date chosen in the picker, stored as year-month-day followed by T00:00:00.000+0800; it stays
     * empty until a date is picked, and confirm will not proceed while it is empty.
     */
    String birthday = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current date sets the picker's upper year limit and its default selection.
        calendar=Calendar.getInstance();

        // Permissions are requested only when camera or storage access is missing, and the page
        // goes on without waiting for the answer.
        if(!(PermissionUtil.check(getActivity(),CAMERA)&&PermissionUtil.check(getActivity(),WRITE_EXTERNAL_STORAGE))){
            PermissionUtil.request(getActivity(),strings,TAKE_PHOTO_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView =inflater.inflate(R.layout.fragment_add_file, null);
        // onTouch returns true, so touches that reach the root stop here instead of passing to
        // views beneath this page.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root needs focus for backlistener to receive the back key, and focus is taken again
        // on each resume.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backlistener);
        // Marks the page start in the TCAgent analytics SDK under the add_history string.
        TCAgent.onPageStart(getActivity(),getString(R.string.add_history));
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        myView.findViewById(R.id.ll_set_date).setOnClickListener(this);

        siv1 = (SquareImageView) myView.findViewById(R.id.siv_1);
        siv2 = (SquareImageView) myView.findViewById(R.id.siv_2);
        siv3 = (SquareImageView) myView.findViewById(R.id.siv_3);
        siv4 = (SquareImageView) myView.findViewById(R.id.siv_4);

        fl1 = (FrameLayout) myView.findViewById(R.id.fl_1);
        fl2 = (FrameLayout) myView.findViewById(R.id.fl_2);
        fl3 = (FrameLayout) myView.findViewById(R.id.fl_3);
        fl4 = (FrameLayout) myView.findViewById(R.id.fl_4);

        ivClose1 = (ImageView) myView.findViewById(R.id.iv_close1);
        ivClose2 = (ImageView) myView.findViewById(R.id.iv_close2);
        ivClose3 = (ImageView) myView.findViewById(R.id.iv_close3);
        ivClose4 = (ImageView) myView.findViewById(R.id.iv_close4);
        tvTime =(TextView) myView.findViewById(R.id.tv_time);

        // Close buttons start hidden because no slot holds an image yet; a slot's close button
        // appears only after a crop fills that slot.
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        ivClose4.setVisibility(View.GONE);

        fl1.setVisibility(View.VISIBLE);
        fl2.setVisibility(View.VISIBLE);
        fl3.setVisibility(View.VISIBLE);
        fl4.setVisibility(View.VISIBLE);

        siv1.setOnClickListener(this);
        siv2.setOnClickListener(this);
        siv3.setOnClickListener(this);
        siv4.setOnClickListener(this);

        ivClose1.setOnClickListener(this);
        ivClose2.setOnClickListener(this);
        ivClose3.setOnClickListener(this);
        ivClose4.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Both this button and the back key leave by popping the fragment back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.ll_set_date:
                onYearMonthDayPicker();
                break;
            case R.id.siv_1:
                clickNum = 1;
                // The slot is made unclickable before the dialog opens, so a quick second tap
                // cannot open a second chooser.
                siv1.setClickable(false);
                showDialog(clickNum);
                break;
            case R.id.siv_2:
                siv2.setClickable(false);
                clickNum = 2;
                showDialog(clickNum);
                break;
            case R.id.siv_3:
                siv3.setClickable(false);
                clickNum=3;
                showDialog(clickNum);
                break;
            case R.id.siv_4:
                siv4.setClickable(false);
                clickNum = 4;
                showDialog(clickNum);
                break;
            case R.id.iv_close1:
                // Clearing a slot restores the placeholder, frees the bitmap's pixel memory and
                // nulls the entry, so confirm skips this slot.
                ivClose1.setVisibility(View.GONE);
                siv1.setImageResource(R.drawable.ic_add_img);
                bitmaps[0].recycle();
                bitmaps[0]=null;
                System.gc();
                break;
            case R.id.iv_close2:
                ivClose2.setVisibility(View.GONE);
                siv2.setImageResource(R.drawable.ic_add_img);
                bitmaps[1].recycle();
                bitmaps[1]=null;
                System.gc();
                break;
            case R.id.iv_close3:
                ivClose3.setVisibility(View.GONE);
                siv3.setImageResource(R.drawable.ic_add_img);
                bitmaps[2].recycle();
                bitmaps[2]=null;
                System.gc();
                break;
            case R.id.iv_close4:
                ivClose4.setVisibility(View.GONE);
                siv4.setImageResource(R.drawable.ic_add_img);
                bitmaps[3].recycle();
                bitmaps[3]=null;
                System.gc();
                break;
            case R.id.btn_confirm:
                /**
                 * 创建检查记录
                 * 共4张图片，从第0张开始，有bitmap的就上传
                 */
                   if (!(birthday!=null&&!birthday.equals("")&&!birthday.equals("null"))){
                    Toast.makeText(getActivity(),"请选择检查时间",Toast.LENGTH_SHORT).show();
                    return;
                   }
                // The progress dialog stays up while the record and its images are sent; only the
                // success paths below dismiss it.
                ModuleDialog.getInstance().setDismissTime(20000).show(getActivity(),"",getString(R.string.create_file));
                // The server reply arrives in onPostExecute; only status 200 goes on, and any
                // other status leaves the page as it is.
                new GetEyeExamination(birthday){
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status")==200){
                            Log.e("object",jsonObject.toString());
                            // The new record's id ties each uploaded image to this record.
                            int eye_examination_id = jsonObject.optJSONObject("data").optInt("eye_examination_id");
                                // Both counters restart here, so counts from an earlier confirm do
                                // not carry over.
                                sequence = 0;
                                sequenceResponse = 0;
                                // Each filled slot takes the next sequence number, so with slots 1
                                // and 3 filled, the two images go out as sequence 1 and 2.
                                for (int i=0;i<bitmaps.length;i++){
                                    if (bitmaps[i]!=null){
                                        sequence++;
                                        // The callback below compares the response count with the
                                        // field sequence, not with this image's own number; with
                                        // slots 1 and 3 filled, the page closes when
                                        // sequenceResponse reaches 2.
                                        new PostImage(bitmaps[i],eye_examination_id,sequence){
                                            @Override
                                            protected void onPostExecute(JSONObject jsonObject) {
                                                super.onPostExecute(jsonObject);
                                                Log.e("object",jsonObject.toString());
                                                if (jsonObject.optInt("status")==200){
                                                    sequenceResponse++;
                                                    // isAdded stops the fragment manager and activity
                                                    // from being used after the page has already left.
                                                    if (sequenceResponse==sequence&&isAdded()){
                                                        ModuleDialog.getInstance().setDismissTime(5000).dismiss();
                                                        getFragmentManager().popBackStack();
                                                        Toast.makeText(getActivity(),"创建成功",Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }.execute();
                                    }
                                }
                                // With no images selected nothing is posted, so the page closes here.
                                if (sequence==0&&isAdded()){
                                    ModuleDialog.getInstance().setDismissTime(5000).dismiss();
                                    getFragmentManager().popBackStack();
                                    Toast.makeText(getActivity(),"创建成功",Toast.LENGTH_SHORT).show();
                                }
                        }
                    }
                }.execute();

                break;
            default:
                break;
        }
    }

    /**弹出选取图片窗口*/
    private void showDialog(final int index){
        // Item 0 of this array starts a gallery pick and item 1 the camera, as the switch below
        // shows.
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);

        // The dialog cannot be cancelled by touch, so it closes only through an item or the cancel
        // button.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_picture)
                .setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
                    // item直接点击监听器
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The pick is started from the activity, so its result goes to the
                                // activity's onActivityResult under Crop.REQUEST_PICK.
                                Crop.pickImage(getActivity());
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), CameraActivity.class);
                                // Started from the fragment, so the captured image returns to this
                                // fragment's onActivityResult under CAMERA_CODE.
                                startActivityForResult(intent, CAMERA_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
        // show does not block, so the slot becomes clickable again right away rather than when the
        // dialog closes.
        switch (index){
            case 1:
                siv1.setClickable(true);
                break;
            case 2:
                siv2.setClickable(true);
                break;
            case 3:
                siv3.setClickable(true);
                break;
            case 4:
                siv4.setClickable(true);
                break;
            default:
                break;
        }
    }

    /**
     * 按年月日选择
     */
    public void onYearMonthDayPicker() {
        DatePicker picker = new DatePicker(getActivity());
        // The current year is the upper limit, so no future year can be chosen.
        picker.setRange(1916, calendar.get(Calendar.YEAR));//年份范围
        // A saved date is read back by taking the text before T and splitting it on '-' into year,
        // month and day; Integer.valueOf then accepts month or day with a leading zero.
        if (birthday != null && !birthday.equals("") && !birthday.equals("null")) {
            String realBirthday = birthday.split("T")[0].toString();
            picker.setSelectedItem(Integer.valueOf(realBirthday.split("-")[0].toString()), Integer.valueOf(realBirthday.split("-")[1].toString()), Integer.valueOf(realBirthday.split("-")[2].toString()));
        }else
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));//初始化时间
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The label shows only the date; birthday adds the fixed midnight time and the
                // +0800 offset.
                tvTime.setText(year + "-" + month + "-" + day);
                birthday=year + "-" + month + "-" + day+"T00:00:00.000+0800";
            }
        });
        picker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只有返回RESULT_OK才继续操作
        if (resultCode != getActivity().RESULT_OK)
            return;
        switch (requestCode) {
            case CROP_PICTURE:
                break;
            // 相册选择图片
            case Crop.REQUEST_PICK:
                //选择图片
                outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                // Unlike the CROP branch, this crop is not forced to a square.
                Crop.of(data.getData(), outputUri).start(getActivity());
                break;
            case CROP:
                //创建缓存文件
                outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));

                if (data != null) {
                    Uri originalUri = null;
                    // originalUri stays null when the returned Intent carries no data.
                    if (data.getData() != null){

                        originalUri = data.getData();
                    }
                    System.out.println("Data");
                    Crop.of(originalUri, outputUri).asSquare().start(getActivity());
                } else {
                    System.out.println("File");
                    // With no Intent, the source file name comes from the tempName entry in the
                    // temp preferences and is resolved against the data directory.
                    String sharedName = "temp";
                    SharedPreferences sharedata = getActivity().getSharedPreferences(sharedName, 0);
                    String tempName = sharedata.getString("tempName","");
                    Crop.of(Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), tempName)), outputUri).asSquare().start(getActivity());
                }
                break;
            case CAMERA_CODE:
                // CameraActivity returns the captured file's path as the filepath extra.
                String filePath = data.getStringExtra("filepath");
                outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                Crop.of(Uri.fromFile(new File(filePath)), outputUri).start(getActivity());
                break;
            // Crop results land here; clickNum picks the target slot, so a tap on slot 3 sets
            // bitmaps[2], loads siv3 and shows ivClose3.
            case Crop.REQUEST_CROP:
                // Local copy of the field, assigned in the switch header below.
                int clickNum;

                if (Crop.getOutput(data)!=null) {
                    // The cropped file passes through ImageUtil.saveSimple with 1000, and the file
                    // it names is decoded into the bitmap kept for upload, while the slot view
                    // loads the crop output directly.
                    Bitmap btm = BitmapFactory.decodeFile(ImageUtil.saveSimple(Crop.getOutput(data).getPath(), 1000));
                    // A clickNum outside 1 to 4 stores nothing, and the decoded bitmap is dropped.
                    switch (clickNum = this.clickNum){
                        case 1:
                            ImageUtil.load(Crop.getOutput(data), siv1);
                            ivClose1.setVisibility(View.VISIBLE);
                            bitmaps[0]=btm;
                            break;
                        case 2:
                            ImageUtil.load(Crop.getOutput(data), siv2);
                            ivClose2.setVisibility(View.VISIBLE);
                            bitmaps[1]=btm;
                            break;
                        case 3:
                            ImageUtil.load(Crop.getOutput(data), siv3);
                            ivClose3.setVisibility(View.VISIBLE);
                            bitmaps[2]=btm;
                            break;
                        case 4:
                            ImageUtil.load(Crop.getOutput(data), siv4);
                            ivClose4.setVisibility(View.VISIBLE);
                            bitmaps[3]=btm;
                            break;
                    }
                    System.gc();
                }
                Toast.makeText(getActivity(),getString(R.string.get_picture_success),Toast.LENGTH_SHORT).show();
                break;
            // A result with request code 500 closes this page.
            case 500:
                getFragmentManager().popBackStack();
                break;
            default:
                break;

        }
    }


    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Popping only on ACTION_DOWN keeps the matching ACTION_UP from popping a second
            // entry.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                getFragmentManager().popBackStack();
            }
            // The back key is consumed, so the activity does not pop a second time.
            return i == KeyEvent.KEYCODE_BACK;
        }
    };
}
