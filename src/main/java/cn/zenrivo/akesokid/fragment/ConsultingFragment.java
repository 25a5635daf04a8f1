/*
 * Shows a consultation form for the current merchant and lets the user attach one cropped picture.
 * onCreateView inflates the layout, and initView wires the clicks and fills the optometrist's
 * name, title and circular avatar from the application's child info. Tapping the add-image view
 * opens a chooser that either starts a gallery pick through the Crop library or opens
 * CameraActivity. Each result then comes back through onActivityResult, which starts a square crop
 * into a new cache file. A finished crop is shown in the add-image view, and its URI and decoded
 * bitmap are kept in croppedUri and avatar; the confirm button shows a ModuleDialog progress
 * message.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ConsultingFragment extends Fragment implements View.OnClickListener {
    private View myView;
    ImageView iv_add_img;
    ImageView iv_optometrist_avatar;
    EditText et_detail, et_ins;
    TextView tv_optometrist_name, tv_optometrist_title, tv_child_info;
    /**
     * Destination of the most recent crop; it gets a new cache file each time a crop is started,
     * so one crop's output does not overwrite another's.
     */
    Uri outputUri;
    Uri croppedUri;
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int CAMERA_CODE = 4;
    /**
     * Bitmap decoded from the last cropped file; it stays null until a crop result that carries an
     * output URI is handled.
     */
    Bitmap avatar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout parameters from the container are
        // not applied to the root view.
        myView = inflater.inflate(R.layout.fragment_issue_consultation, null);
        initView();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_ok).setOnClickListener(this);
        et_ins = (EditText) myView.findViewById(R.id.et_ins);
        iv_optometrist_avatar = (ImageView) myView.findViewById(R.id.iv_optometrist_avatar);
        iv_add_img = (ImageView) myView.findViewById(R.id.iv_add_img);
        iv_add_img.setOnClickListener(this);
        tv_optometrist_name = (TextView) myView.findViewById(R.id.tv_optometrist_name);
        tv_optometrist_title = (TextView) myView.findViewById(R.id.tv_optometrist_title);

        // Name, title and avatar all come from the current merchant of the application's child
        // info, so that merchant must be set before this view is created.
        tv_optometrist_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
        tv_optometrist_title.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getTitle());

        ImageUtil.loadCutToCircle(getActivity(), ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getAvatar(), iv_optometrist_avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_ok:

                ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.consultation_is_being_created));

                break;
            case R.id.iv_add_img:
                showDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous picture, croppedUri and avatar
        // stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // image picked from the gallery
                case Crop.REQUEST_PICK:
                    // The cache file is named by System.currentTimeMillis() plus .jpg.
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(data.getData(), outputUri).asSquare().start(getActivity());
                    break;
                case CROP:

                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    // With a result intent, its data URI, which may be null, is the crop source.
                    // Without one, the source is a file under the data directory whose name is
                    // read from the "temp" preferences under "tempName", with an empty name as the
                    // default.
                    if (data != null) {
                        Uri imgUri = null;
                        if (data.getData() != null) {
                            imgUri = data.getData();
                        }
                        System.out.println("Data");
                        Crop.of(imgUri, outputUri).asSquare().start(getActivity());
                    } else {
                        System.out.println("File");
                        String tmpName = getActivity().getSharedPreferences("temp", 0).getString("tempName", "");
                        Crop.of(Uri.fromFile(new File(Environment.getDataDirectory().getAbsolutePath(), tmpName)), outputUri).asSquare().start(getActivity());
                    }
                    break;

                case CAMERA_CODE:
                    // CameraActivity returns the captured file's path as the "filepath" extra, and
                    // that path is wrapped in a file URI to become the crop input.
                    String filepath = data.getStringExtra("filepath");
                    final Uri inUri = Uri.fromFile(new File(filepath));
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(inUri, outputUri).asSquare().start(getActivity());
                    break;
                case Crop.REQUEST_CROP:
                    // The preview, croppedUri and avatar are updated only when the result carries
                    // an output URI, but the success toast is shown in either case.
                    if (Crop.getOutput(data) != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(data).getPath());
                        // Picasso loads the preview into the view by itself; the bitmap decoded
                        // above is kept separately in avatar.
                        Picasso.with(iv_add_img.getContext()).load(Crop.getOutput(data)).into(iv_add_img);
                        croppedUri = Crop.getOutput(data);
                        avatar = bitmap;
                    }
                    Toast.makeText(getActivity(), getString(R.string.get_picture_success), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    private String[] dialog_items_avatar = null;

    private void showDialog() {
        iv_optometrist_avatar.setClickable(true);
        // The order of R.array.dialog_add_avatar must match the switch below: index 0 picks from
        // the gallery and index 1 opens the camera.
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);
        // Because the dialog is not cancelable, it closes only when an item or the cancel button
        // is chosen.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_picture).setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Crop.pickImage(getActivity());
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), CameraActivity.class);
                                // The activity is started from the fragment, so its result returns
                                // to this fragment's onActivityResult under CAMERA_CODE.
                                startActivityForResult(intent, CAMERA_CODE);
                                break;
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
