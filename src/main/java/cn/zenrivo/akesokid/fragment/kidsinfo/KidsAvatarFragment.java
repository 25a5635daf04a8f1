/*
 * Second step of a kids-info wizard hosted in the fl_kidsinfo container: it lets the user set an
 * avatar and a name, then swaps in KidsParentsEyeSightFragment. The avatar comes either from
 * Crop's gallery picker or from CameraActivity. Each source is routed through onActivityResult
 * into a square crop written to the cache directory, and the crop result is decoded into the
 * avatar field and shown as a circle. Values move forward as extras on the host activity's Intent.
 * This fragment also reads the "gender" extra from that Intent, so a gender must be stored there
 * before onCreateView runs.
 */
package cn.zenrivo.akesokid.fragment.kidsinfo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.AvatarImageUtil;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class KidsAvatarFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    View myView;
    TextView tv_next;
    EditText et_name;
    FragmentTransaction ft;
    FragmentManager fm;
    KidsParentsEyeSightFragment kidsParentsEyeSightFragment;

    ImageView iv_avatar;
    CircleImageView circle_image;
    /**
     * Holds the last cropped image; it stays null until a crop returns, and in that case Next has
     * nothing to save.
     */
    Bitmap avatar;
    String avatarUrl = "";
    Uri outputUri;
    /**
     * Request codes for startActivityForResult. The CAMERA_CODE and CROP branches below start a
     * crop, while the CROP_PICTURE branch does nothing.
     */
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int CAMERA_CODE = 4;

    private String[] dialog_items_avatar = null;
    RelativeLayout rl_avatar;
    TextView tv_change_avatar;
    String name = "";
    String fileName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        myView = inflater.inflate(R.layout.fragment_kidsinfo_avatar_name,null);
        // Returning true from onTouch makes the root view consume every touch that reaches it, so
        // taps on empty areas do not fall through to the container.
        myView.setOnTouchListener(this);
        initView();
        return  myView;
    }

    private void initView(){
        tv_next = (TextView) myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        fm = getFragmentManager();

        circle_image = (CircleImageView) myView.findViewById(R.id.circle_image);
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        // The avatar image starts non-clickable, so at first only rl_avatar opens the chooser;
        // showDialog then turns the image's clickability on.
        iv_avatar.setClickable(false);
        rl_avatar = (RelativeLayout) myView.findViewById(R.id.rl_avatar);
        rl_avatar.setOnClickListener(this);
        tv_change_avatar = (TextView) myView.findViewById(R.id.tv_change_avatar);
        et_name = (EditText) myView.findViewById(R.id.et_name);
        // Reads the gender extra stored by the previous step; the male drawable is used for any
        // value other than "female".
        if(getActivity().getIntent().getStringExtra("gender").equals("female")){
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_female));
        }else{
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_male));
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_avatar:
            case R.id.rl_avatar:
                showDialog();
                break;
            case R.id.tv_next:
                // The name is trimmed, so a name made only of spaces becomes empty and is rejected
                // below.
                name = et_name.getText().toString().trim();
                if(avatar!=null){
                    // The cropped bitmap is handed to AvatarImageUtil before the name check, so it
                    // is saved even when the missing name keeps the user on this screen.
                    AvatarImageUtil.saveCroppedImage(avatar);
                }
                if(name!=null && name.length()>0){
                    // The name is stored on the activity's Intent so later steps can read it. The
                    // transaction is added to the back stack under "avatar", so Back restores this
                    // screen.
                    getActivity().getIntent().putExtra("name", name);
                    kidsParentsEyeSightFragment = new KidsParentsEyeSightFragment();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fl_kidsinfo, kidsParentsEyeSightFragment,"parentsEye");
                    ft.addToBackStack("avatar");
                    ft.commit();
                }else{
                    Toast.makeText(getActivity(), "请填写孩子的姓名", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void showDialog(){
        iv_avatar.setClickable(true);
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);
        new AlertDialog.Builder(getActivity())
                .setTitle("设置头像")
                .setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens Crop's gallery picker and item 1 starts CameraActivity for
                        // CAMERA_CODE; any other index does nothing.
                        switch (which) {
                            case 0:
                                Crop.pickImage(getActivity());
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(),
                                        CameraActivity.class);
                                startActivityForResult(intent, CAMERA_CODE);
                                break;
                            default:
                                break;
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only successful results are handled; a cancelled pick, photo or crop leaves the current
        // avatar and views unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case Crop.REQUEST_PICK:
                    // Each crop gets a fresh cache file named by the current millisecond count
                    // plus ".jpg", so successive crops do not write to the same file.
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(result.getData(), outputUri).asSquare().start(getActivity());
                    break;
                case Crop.REQUEST_CROP:
                    if (Crop.getOutput(result) != null) {
                        // The crop output is both decoded to a bitmap for saving on Next and
                        // loaded into iv_avatar as a circle. The placeholder circle and the
                        // change-avatar hint are then hidden.
                        avatar = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());
                        ImageUtil.loadCutToCircle(Crop.getOutput(result), iv_avatar);
                        circle_image.setVisibility(View.GONE);
                        tv_change_avatar.setVisibility(View.GONE);
                    }
                    // A duration of 0 equals Toast.LENGTH_SHORT; this toast is shown even when
                    // Crop.getOutput returned null.
                    Toast.makeText(getActivity(),"获取图片成功",0).show();
                    break;
                case CAMERA_CODE:
                    // CameraActivity returns the photo's path in the "filepath" extra, and that
                    // file is square-cropped the same way as a gallery pick.
                    String path = result.getStringExtra("filepath");
                    Uri uri = Uri.fromFile(new File(path));
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(uri, outputUri).asSquare().start(getActivity());
                    break;
                case CROP:
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Uri sourceUri = null;
                    // With a result Intent, its data Uri, when present, is the crop source.
                    // Without one, the file name is read from the "temp" preferences under
                    // "tempName" and resolved against the data directory.
                    if(result !=null){
                        if(result.getData()!=null){
                            sourceUri = result.getData();
                        }
                        System.out.println("Data");
                        Crop.of(sourceUri, outputUri).asSquare().start(getActivity());
                    }else{
                        System.out.println("File");
                        SharedPreferences sp=getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
                        String s=sp.getString("tempName", "");
                        sourceUri = Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(),s));
                        Crop.of(sourceUri, outputUri).asSquare().start(getActivity());
                    }
                    break;
                case CROP_PICTURE:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

}
