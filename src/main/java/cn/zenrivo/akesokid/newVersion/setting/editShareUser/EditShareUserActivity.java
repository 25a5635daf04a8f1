/*
 * Shows one shared user's phone and name, taken from the intent. The name can be edited and saved,
 * or the whole share can be removed. Saving runs PutUdateShare and removing runs
 * DeleteDestroyShare. On server status 200, either one calls setRefreshData. That method reloads
 * the current user through GetMe, stores it in shared preferences and the application object, and
 * then closes the screen. A ModuleDialog opened before each request stays up until that chain
 * fails or finishes. isEditType and oldString drive the two-state edit control and let an
 * unchanged name skip the network.
 */
package cn.zenrivo.akesokid.newVersion.setting.editShareUser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.GetMe;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditShareUserActivity extends Activity implements View.OnClickListener {
    private TextView telTextView;
    private EditText nameEditView;
    private ImageView editImageView;
    private TextView editTextView;
    private int child_id;
    /**
     * False means the name is read-only and the edit icon shows; true means the edit label acts as
     * a save button.
     */
    boolean isEditType = false;
    /**
     * The name as first received from the intent; editChange compares against it to decide whether
     * a save request is needed.
     */
    private String oldString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_share_user);
        initView();
    }


    private void initView() {
        if (getIntent() != null) {
            // The child id from the intent wins; the application's current child is only the
            // default when the extra is absent.
            child_id = getIntent().getIntExtra("child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId());
        } else {
            child_id = ZenrivoKidsApplication.getApp().getChildInfo().getId();
        }
        findViewById(R.id.iv_back_share_user).setOnClickListener(this);
        findViewById(R.id.btn_remove_share_user).setOnClickListener(this);
        editImageView = (ImageView) findViewById(R.id.iv_edit_share);
        editTextView = (TextView) findViewById(R.id.tv_edit_share);
        editImageView.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        telTextView = (TextView) findViewById(R.id.tv_telephone_share);
        nameEditView = (EditText) findViewById(R.id.et_name_share);
        // The intent must carry "phone" and "name" extras, because toString() is called on them
        // directly.
        telTextView.setText(getIntent().getStringExtra("phone").toString());
        nameEditView.setText(getIntent().getStringExtra("name").toString());
        oldString = getIntent().getStringExtra("name").toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_share_user:
                finish();
                break;
            // The label and the icon both toggle the same edit/save state.
            case R.id.tv_edit_share:
                editChange();
                break;
            case R.id.iv_edit_share:
                editChange();
                break;
            case R.id.btn_remove_share_user:
                // The dialog opened here is dismissed either in the failure branch below or at the
                // end of setRefreshData.
                ModuleDialog.getInstance().show(EditShareUserActivity.this, "", getString(R.string.delete_share));
                new DeleteDestroyShare(getIntent().getStringExtra("phone").toString(),child_id) {
                    @Override
                    protected void onPostExecute(JSONObject json) {
                        super.onPostExecute(json);
                        // Success is judged by the "status" key of the share endpoint. The GetMe
                        // refresh below checks "code" instead.
                        if (json.optInt("status") == 200) {
                            setRefreshData();
                        } else {
                            ModuleDialog.getInstance().dismiss();
                            Toast.makeText(EditShareUserActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
        }
    }

    /**
     * 删除或修改成功后、更新刷新数据
     */
    public void setRefreshData() {
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
                try {
                    if (json.optInt("code") == 200) {
                        // The top-level children array is copied into the user object, so the JSON
                        // stored under "user" carries its children. For example, {user:{id:5},
                        // children:[…]} is saved as {id:5, children:[…]}.
                        json.optJSONObject("user").put("children", json.optJSONArray("children"));
                        SharedPreferences sp = ZenrivoKidsApplication.getSharedPreferences();
                        Editor ed;// 获取编辑器
                        ed = sp.edit();
                        ed.putString("user", json.optJSONObject("user").toString());
                        ed.commit();// 提交修改
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(json.optJSONObject("user")));
                        JSONArray array = json.optJSONArray("children");
                        // Looks for the entry whose nested user id equals the current child's id
                        // and replaces the cached child with it. If no entry matches, the cached
                        // child stays as it was.
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getJSONObject(i).optJSONObject("user").optInt("id") == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(array.optJSONObject(i).optJSONObject("user")));
                                break;
                            }
                        }
                        ModuleDialog.getInstance().dismiss();
                        // The screen closes only after a successful refresh; on a non-200 code it
                        // stays open with a toast.
                        finish();
                    } else {
                        ModuleDialog.getInstance().dismiss();
                        Toast.makeText(EditShareUserActivity.this, "刷新用户数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ModuleDialog.getInstance().dismiss();
                }
            }
        }.execute();
    }

    /**
     * In read-only mode, the first call unlocks the field. In edit mode, the next call validates
     * the text and either just locks it again or saves it.
     */
    private void editChange() {
        if (!isEditType) {
            editImageView.setVisibility(View.INVISIBLE);
            editTextView.setText(R.string.save);
            isEditType = true;
            nameEditView.setTextColor(this.getResources().getColor(R.color.blue_week_report_text));
            nameEditView.setFocusable(true);
            // Making the field focusable in touch mode and requesting focus is what makes it
            // typeable.
            nameEditView.setFocusableInTouchMode(true);
            nameEditView.requestFocus();
        } else {
            // An empty name shows a toast and leaves the screen in edit mode.
            if (nameEditView.getText().length() > 0) {
                //判断名字是否发生变化
                if (oldString.equals(nameEditView.getText().toString())) {
                    // The name is unchanged, so the screen returns to read-only mode without a
                    // network call.
                    editImageView.setVisibility(View.VISIBLE);
                    editTextView.setText(R.string.edit);
                    isEditType = false;
                    nameEditView.setFocusable(false);
                    nameEditView.setFocusableInTouchMode(false);
                    nameEditView.setTextColor(this.getResources().getColor(R.color.text_black));
                } else {
                    ModuleDialog.getInstance().show(EditShareUserActivity.this, "", "保存数据中...");
                    // The view returns to read-only mode before the refresh starts. So if the
                    // refresh fails, the screen stays open showing the new name as not editable.
                    new PutUdateShare(getIntent().getStringExtra("phone").toString(), child_id, nameEditView.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject json) {
                            super.onPostExecute(json);
                            if (json.optInt("status") == 200) {
                                editImageView.setVisibility(View.VISIBLE);
                                editTextView.setText(R.string.edit);
                                isEditType = false;
                                nameEditView.setFocusable(false);
                                nameEditView.setFocusableInTouchMode(false);
                                nameEditView.setTextColor(EditShareUserActivity.this.getResources().getColor(R.color.text_black));
                                setRefreshData();
                            } else {
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(EditShareUserActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }

            } else {
                Toast.makeText(EditShareUserActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
