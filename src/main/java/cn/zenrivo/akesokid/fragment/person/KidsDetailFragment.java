/*
 * Shows one child's profile and lets the parent edit the name, gender, birthday, height, weight
 * and avatar, upload those edits, delete the child, or bind and unbind a device. A host calls
 * setUserInfo with a JSON object holding a "user" entry before the fragment is created. onCreate
 * copies that user's values into working fields, and onResume writes them into the views. The
 * pickers, the name editor (through handleEvent) and the avatar flow in onActivityResult overwrite
 * those fields. Save sends them, then a cropped avatar if one was chosen. Each server call is a
 * subclass whose onPostExecute override reads the "code" of the returned JSON.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.androidpicker.picker.DatePicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.NumberPicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.OptionPicker;
import cn.zenrivo.akesokid.constant.androidpicker.picker.SexPicker;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.fragment.ChangeContentFragment;
import cn.zenrivo.akesokid.thread.DeleteBonded;
import cn.zenrivo.akesokid.thread.DeleteChild;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostUpdataChildrenUser;
import cn.zenrivo.akesokid.thread.PutAvatar;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KidsDetailFragment extends Fragment implements View.OnClickListener, IEventHandler, View.OnTouchListener {
    /**
     * Root view inflated in onCreateView; initView finds every child view through it, so initView
     * must run after inflation.
     */
    View myView;
    TextView tv_name;
    TextView tv_gender;
    TextView tv_birth;
    TextView tv_height;
    TextView tv_weight;

    TextView tv_bond;
    TextView tv_bond_state;
    TextView tv_bond_num;
    TextView tv_save;

    TextView tv_delete;

    /**
     * The object passed to setUserInfo, kept whole so onSaveInstanceState can store it as text and
     * the bind button can hand it to ActiveActivity.
     */
    JSONObject objectUser;
    User user;
    FragmentManager fm;
    ChangeContentFragment changeContentFragment;
    ImageView iv_avatar;

    LinearLayout ll_avatar;
    LinearLayout ll_birth;
    LinearLayout ll_gender;
    LinearLayout ll_height;
    LinearLayout ll_name;
    LinearLayout ll_weight;

    /**
     * Today's date, taken in initView; the birthday picker preselects it when no usable birthday
     * is known.
     */
    Calendar calendar;
    /**
     * Working copies of the editable values. onCreate fills them from user, the pickers and
     * handleEvent change them, onResume displays them and save sends them; user itself is left as
     * loaded. birthday carries a time suffix, e.g. "2012-05-03T00:00:00.000+0800", and views show
     * only the part before "T".
     */
    String name = "";
    String avatarUrl = "";
    int height = 0;
    int weight = 0;
    String birthday = "";
    String gender = "";
    /**
     * Set to true by setChange when a gender, birthday or name edit is made.
     */
    boolean isChange = false;
    private String[] dialog_items_avatar = null;
    /**
     * outputUri is the cache file each crop writes to, named by the current time in milliseconds;
     * the finished crop lands in croppedUri.
     */
    Uri outputUri;
    /**
     * Once set, onResume draws this crop instead of the server avatar.
     */
    Uri croppedUri;
    /**
     * Decoded crop that the save flow uploads after the profile data succeeds; null means no new
     * avatar is sent.
     */
    Bitmap avatar;

    /**
     * Request codes; CROP and CAMERA_CODE are matched in onActivityResult next to 500 for the bind
     * screen and Crop's own request codes.
     */
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int CAMERA_CODE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered under this key so the name editor can report back through handleEvent.
        // setUserInfo must already have run, or its object is restored from the saved state,
        // because the fields below are read from user.
        EventManager.getInstance().register("KidsDetailFragment", this);
        super.onCreate(savedInstanceState);
        // Rebuilds user from the text onSaveInstanceState stored when the fragment is recreated
        // without setUserInfo being called again; a malformed string is only logged.
        if (user == null && savedInstanceState != null && savedInstanceState.getString("objectUser") != null) {
            try {
                setUserInfo(new JSONObject(savedInstanceState.getString("objectUser")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        name = user.getName();
        height = user.getHeight();
        // Appends a fixed midnight time with a +0800 offset, the shape the save request sends. If
        // getBirthday returns null, concatenation yields "nullT00:00:00.000+0800", a case
        // onYearMonthDayPicker checks for.
        birthday = user.getBirthday() + "T00:00:00.000+0800";
        gender = user.getGender();
        weight = user.getWeight();
        avatarUrl = user.getAvatar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (objectUser != null) {
            // Stores the whole object as a string; onCreate parses it back through setUserInfo.
            outState.putString("objectUser", objectUser.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_kids_details, null);
        // onTouch returns true, so every touch on the root is consumed and taps on empty areas do
        // not reach views laid out beneath this fragment.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }


    private void initView() {
        tv_name = (TextView) myView.findViewById(R.id.tv_name);
        tv_gender = (TextView) myView.findViewById(R.id.tv_gender);
        tv_birth = (TextView) myView.findViewById(R.id.tv_birth);
        tv_height = (TextView) myView.findViewById(R.id.tv_height);
        tv_weight = (TextView) myView.findViewById(R.id.tv_weight);
        tv_bond_num = (TextView) myView.findViewById(R.id.tv_bond_num);
        tv_bond = (TextView) myView.findViewById(R.id.tv_bond);
        tv_bond_state = (TextView) myView.findViewById(R.id.tv_bond_state);
        tv_save = (TextView) myView.findViewById(R.id.tv_save);
        tv_delete = (TextView) myView.findViewById(R.id.tv_delete);
        // The save button is visible from the start, so saving never waits for setChange to run.
        tv_save.setVisibility(View.VISIBLE);
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(KidsDetailFragment.this);

        ll_birth = (LinearLayout) myView.findViewById(R.id.ll_birth);
        ll_gender = (LinearLayout) myView.findViewById(R.id.ll_gender);
        ll_name = (LinearLayout) myView.findViewById(R.id.ll_name);
        ll_height = (LinearLayout) myView.findViewById(R.id.ll_height);
        ll_weight = (LinearLayout) myView.findViewById(R.id.ll_weight);
        ll_avatar = (LinearLayout) myView.findViewById(R.id.ll_avatar);

        ll_birth.setOnClickListener(KidsDetailFragment.this);
        ll_gender.setOnClickListener(KidsDetailFragment.this);
        ll_name.setOnClickListener(KidsDetailFragment.this);
        ll_height.setOnClickListener(KidsDetailFragment.this);
        ll_weight.setOnClickListener(KidsDetailFragment.this);
        ll_avatar.setOnClickListener(KidsDetailFragment.this);

        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_bond.setOnClickListener(this);

        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Cached for the name editor transaction below.
        fm = getFragmentManager();
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.ll_avatar:
                showDialog();
                break;
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_delete:
                // Removal needs more than one child on the account: with two children the confirm
                // dialog opens, with one a toast says a child must remain.
                if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 1) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.confirm_remove).replace("xxx", user.getName()))
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.unbound));
                                    // Any code below 300 counts as success and pops the back
                                    // stack, leaving the removed child's page; otherwise the
                                    // server's "msg" is shown and the page stays.
                                    new DeleteChild(ZenrivoKidsApplication.getToken(), user.getId()) {
                                        @Override
                                        protected void onPostExecute(JSONObject result) {
                                            super.onPostExecute(result);
                                            if (result.optInt("code") < 300) {
                                                Toast.makeText(getActivity(), getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                getActivity().getFragmentManager().popBackStack();
                                            } else {
                                                Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                            }
                                            dialog.dismiss();
                                        }
                                    }.execute();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.must_have_child), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_bond:
                // With a device bound the button unbinds after confirmation; otherwise it opens
                // ActiveActivity to bind one, using request code 500 so onActivityResult pops this
                // page when binding returns RESULT_OK.
                if (user.isHas_device()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.confirm_disbond))
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.unbound));
                                    new DeleteBonded(ZenrivoKidsApplication.getToken(), user.getId(), user.getLatest_device_mac()) {
                                        @Override
                                        protected void onPostExecute(JSONObject result) {
                                            super.onPostExecute(result);
                                            // Unbinding needs both a code below 300 and a status
                                            // of 200; on success getMeInfo reloads the account and
                                            // closes the activity.
                                            if (result.optInt("code") < 300 && result.optInt("status") == 200) {
                                                Toast.makeText(getActivity(), getString(R.string.unbundling_success), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                getMeInfo();
                                            } else {
                                                Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                            }
                                        }
                                    }.execute();
                                }
                            })
                            .show();
                } else {
                    ActiveActivity.showForResult(getActivity(), objectUser, ActiveActivity.BOND_FORM_CHILD, 500);
                }

                break;
            case R.id.ll_name:
                changeContentFragment = new ChangeContentFragment();
                // EVENT_CHANGE_CHILD_NAME is the event id the editor sends back. handleEvent reads
                // the new name from the bundle key "336".
                changeContentFragment.setTitle(getString(R.string.name), user.getName(), getString(R.string.please_enter_name), Config.Event.EVENT_CHANGE_CHILD_NAME);
                // Replaces this fragment in fl_personal and adds the step to the back stack under
                // "kidsDetail", so going back returns here and onResume shows the name handleEvent
                // stored.
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fl_personal, changeContentFragment, "changeContent");
                ft.addToBackStack("kidsDetail");
                ft.commit();
                break;
            case R.id.ll_gender:
                onSexPicker();
                break;
            case R.id.ll_height:
                onNumberPicker();
                break;
            case R.id.ll_weight:
                onWeightPicker();
                break;
            case R.id.ll_birth:
                onYearMonthDayPicker();
                break;
            case R.id.tv_save:
                // Sends the working fields, wrapped as {"user": {...}}, together with the user's
                // unchanged location. Only code 200 counts as success; on failure the page stays
                // open and no avatar is uploaded.
                JSONObject userJson = new JSONObject();
                try {
                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.uploading_data));
                    userJson.put("name", name);
                    userJson.put("gender", gender);
                    userJson.put("birthday", birthday);
                    userJson.put("height", height);
                    userJson.put("weight", weight);
                    userJson.put("location", user.getLocation());
                    new PostUpdataChildrenUser(new JSONObject().put("user", userJson), ZenrivoKidsApplication.getToken(), user.getId()) {
                        @Override
                        protected void onPostExecute(JSONObject result) {
                            super.onPostExecute(result);
                            if (result.optInt("code") == 200) {
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(getActivity(), getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                                // A cropped avatar goes up only after the profile data succeeded.
                                // Code 200 or 201 is success, and the page pops whether or not the
                                // avatar upload worked, with a different toast for each outcome.
                                if (avatar != null) {
                                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.uploading_avatar));
                                    new PutAvatar(avatar, user.getId()) {
                                        @Override
                                        protected void onPostExecute(JSONObject result) {
                                            super.onPostExecute(result);
                                            if (result.optInt("code") == 200 || result.optInt("code") == 201) {
                                                Toast.makeText(getActivity(), getString(R.string.avatar_upload_success), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                getFragmentManager().popBackStack();
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.avatar_upload_failed), Toast.LENGTH_SHORT).show();
                                                ModuleDialog.getInstance().dismiss();
                                                getFragmentManager().popBackStack();
                                            }
                                        }
                                    }.execute();
                                } else {
                                    getFragmentManager().popBackStack();
                                }
                            } else {
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(getActivity(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void setUserInfo(JSONObject object) {
        // Only the "user" entry is parsed into user; the whole object is kept for saved state and
        // for the bind screen. It must run before onCreate unless the state is being restored.
        this.user = User.fromJsonToUser(object.optJSONObject("user"));
        objectUser = object;
    }

    public void onYearMonthDayPicker() {
        DatePicker picker = new DatePicker(getActivity());
        // Years run from 1916 to the current year. A birthday such as
        // "2012-05-03T00:00:00.000+0800" is split at "T" and then "-" to preselect 2012, 5, 3. An
        // empty or "null" date part falls back to today, with Calendar's zero-based month raised
        // by one.
        picker.setRange(1916, Calendar.getInstance().get(Calendar.YEAR));
        if (birthday != null && !birthday.split("T")[0].equals("") && !birthday.split("T")[0].equals("null")) {
            String birth = birthday.split("T")[0].toString();
            picker.setSelectedItem(Integer.valueOf(birth.split("-")[0].toString()), Integer.valueOf(birth.split("-")[1].toString()), Integer.valueOf(birth.split("-")[2].toString()));
        } else {
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        }

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Rebuilds the same suffixed shape onCreate produces, so save and onResume always
                // see one format.
                birthday = year + "-" + month + "-" + day + "T00:00:00.000+0800";
                tv_birth.setText(year + "-" + month + "-" + day);
                setChange();

            }
        });
        picker.show();
    }

    public void onSexPicker() {
        SexPicker picker = new SexPicker(getActivity());
        // Any gender other than "female", including an empty one, preselects male. The picked
        // label is compared with the localized male string to map it back to "male" or "female".
        picker.onlyMaleAndFemale();

        if (gender.equals("female")) {
            picker.setSelectedItem(getString(R.string.female));
        } else {
            picker.setSelectedItem(getString(R.string.male));
        }
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                tv_gender.setText(option);
                if (option.equals(getString(R.string.male))) {
                    gender = "male";
                } else {
                    gender = "female";
                }
                setChange();

            }
        });
        picker.show();
    }

    public void onNumberPicker() {
        NumberPicker picker = new NumberPicker(getActivity());

        // Heights run from 60 to 200 cm. A height of 0 counts as unknown and leaves the picker's
        // default selection. The pick updates height and its label but leaves isChange as it is;
        // the save button is already visible.
        picker.setOffset(2);
        picker.setRange(60, 200);
        if (Integer.valueOf(height) != 0) {
            picker.setSelectedItem(Integer.valueOf(height));
        }
        picker.setLabel("cm");
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String item) {
                tv_height.setText(item + "cm");
                height = Integer.valueOf(item);
            }
        });
        picker.show();
    }

    public void onWeightPicker() {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setOffset(2);
        // Weights run from 20 to 200 kg, handled the same way as height, with 0 meaning unknown.
        picker.setRange(20, 200);
        if (Integer.valueOf(weight) != 0) {
            picker.setSelectedItem(Integer.valueOf(weight));
        }
        picker.setLabel("kg");
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String item) {
                tv_weight.setText(item + "kg");
                weight = Integer.valueOf(item);
            }
        });
        picker.show();
    }

    /**
     * Marks that an edit was made and makes sure the save button is shown.
     */
    private void setChange() {
        isChange = true;
        tv_save.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleEvent(int event, Bundle data) {
        // Only EVENT_CHANGE_CHILD_NAME, the name editor's result, is handled. Every event is
        // reported as consumed.
        if (event == Config.Event.EVENT_CHANGE_CHILD_NAME) {
            // The editor's text becomes the working name; onResume shows it when this fragment
            // comes back to the front.
            name = data.getString("336");
            setChange();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are filled from the working fields, not from user, so edits survive a trip to the
        // name editor and back. Any gender other than "male" shows the female label and the female
        // drawable as the placeholder avatar.
        if (user != null) {
            tv_name.setText(name);
            tv_birth.setText(birthday.split("T")[0]);
            tv_height.setText(height + "cm");
            tv_weight.setText(weight + "kg");
            if (gender.equals("male")) {
                tv_gender.setText(getString(R.string.male));
                iv_avatar.setImageResource(R.drawable.ic_male);
            } else {
                tv_gender.setText(getString(R.string.female));
                iv_avatar.setImageResource(R.drawable.ic_female);
            }

            // With a device, the row shows its latest MAC and offers unbinding; without one it
            // offers binding.
            if (user.getHas_device()) {
                tv_bond_num.setText(user.getLatest_device_mac());
                tv_bond.setText(R.string.unbind_glass);
                tv_bond_state.setText(getString(R.string.device_num));
            } else {
                tv_bond_num.setText("");
                tv_bond.setText(getString(R.string.binding_equipment));
                tv_bond_state.setText(getString(R.string.no_binding_equipment));
            }
        }

        // A fresh crop wins over the server image. When the server avatar is "default-avatar.png",
        // the gender drawable set above stays.
        if (croppedUri != null) {
            ImageUtil.loadCutToCircle(croppedUri, iv_avatar);
        } else if (!user.getAvatar().equals("default-avatar.png")) {
            ImageUtil.loadCutToCircle(getActivity(), avatarUrl, iv_avatar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        // Only RESULT_OK results are handled; a cancelled bind, pick, camera shot or crop leaves
        // everything unchanged.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    // Binding finished in ActiveActivity, so this page is closed.
                    getFragmentManager().popBackStack();
                    break;
                case CROP:
                    // The image arrives either as a URI in the returned Intent or, when no Intent
                    // comes back, as a file whose path is stored under "tempName" in the "temp"
                    // preferences and resolved against the data directory. Either way it is
                    // cropped square into a new cache file.
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    if (data != null) {
                        Uri imageUri = null;
                        if (data.getData() != null) {
                            imageUri = data.getData();
                        }
                        System.out.println("Data");
                        Crop.of(imageUri, outputUri).asSquare().start(getActivity());
                    } else {
                        System.out.println("File");
                        SharedPreferences sp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
                        String filePath = sp.getString("tempName", "");
                        File file = new File(Environment.getDataDirectory().getAbsolutePath(), filePath);
                        Crop.of(Uri.fromFile(file), outputUri).asSquare().start(getActivity());
                    }
                    break;
                case Crop.REQUEST_CROP:
                    if (Crop.getOutput(data) != null) {
                        // Decodes the cropped file into the bitmap save uploads, shows it as a
                        // circle, and keeps its URI so onResume redraws it. The success toast
                        // shows even when no output URI came back.
                        Bitmap head = BitmapFactory.decodeFile(Crop.getOutput(data).getPath());
                        ImageUtil.loadCutToCircle(Crop.getOutput(data), iv_avatar);
                        croppedUri = Crop.getOutput(data);
                        avatar = head;
                    }
                    Toast.makeText(getActivity(), getString(R.string.get_picture_success), Toast.LENGTH_SHORT).show();
                    break;
                case CAMERA_CODE:
                    // CameraActivity returns the photo's path in the "filepath" extra; that file
                    // is cropped square into a new cache file.
                    String path = data.getStringExtra("filepath");
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    File file = new File(path);
                    Crop.of(Uri.fromFile(file), outputUri).asSquare().start(getActivity());
                    break;
                case Crop.REQUEST_PICK:
                    // Result of Crop.pickImage from showDialog; the chosen image's URI is cropped
                    // square.
                    outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    Crop.of(data.getData(), outputUri).asSquare().start(getActivity());
                    break;
            }
        }
    }

    /**
     * Items come from dialog_add_avatar: index 0 opens the gallery through Crop.pickImage, and
     * index 1 starts CameraActivity with CAMERA_CODE. Other indices do nothing. The dialog cannot
     * be cancelled from outside, so only an item or the cancel button closes it.
     */
    private void showDialog() {
        iv_avatar.setClickable(true);
        dialog_items_avatar = getResources().getStringArray(R.array.dialog_add_avatar);

        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.avatar)).setCancelable(false)
                .setItems(dialog_items_avatar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Crop.pickImage(getActivity());
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), CameraActivity.class);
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

    /**
     * Reloads the account after unbinding. On code 200 the "children" array is copied into the
     * "user" object, which is saved as text under "user" in the app's preferences and made the
     * current user. The child whose id matches the app's current child replaces it and sets
     * RESULT_OK. The activity finishes whether or not a match is found, and exceptions are only
     * logged.
     */
    private void getMeInfo() {
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                try {
                    if (result.optInt("code") == 200) {
                        result.optJSONObject("user").put("children", result.optJSONArray("children"));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", result.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(result.optJSONObject("user")));
                        JSONArray array = result.optJSONArray("children");
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getJSONObject(i).optJSONObject("user").optInt("id") == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(array.optJSONObject(i).optJSONObject("user")));
                                getActivity().setResult(Activity.RESULT_OK);
                                break;
                            }
                        }
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
