/*
 * Edits one text value, a name, school or class, and returns it to the caller. show passes the old
 * text and uses the type both as an extra and as the request code. initView picks the hint and
 * title from that type, and pressing save returns the new text only when it differs from the old
 * one.
 */
package cn.zenrivo.akesokid.newVersion.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

public class ChangeNameActivity extends Activity implements View.OnClickListener {

    ImageView iv_back;
    TextView tv_title;
    TextView tv_save;
    EditText editText;
    String title = "";
    String content = "";
    String hint = "";
    int eventId = 0;

    /**
     * These values double as request codes, so the caller tells the edited field apart by
     * requestCode in onActivityResult.
     */
    public static final int ChangeName = 10011;
    public static final int ChangeSchoolName = 10012;
    public static final int ChangeSchoolGrade = 10013;
    private int type;

    public static final void show(Activity act, int type, String content) {
        Intent intent = new Intent(act, ChangeNameActivity.class);
        intent.putExtra("oldString", content);
        intent.putExtra("type", type);
        act.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_change_content);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The passed text goes into content, so the edit field starts with the old value.
        content = getIntent().getStringExtra("oldString");
        if (content == null) content = "";
        type = getIntent().getIntExtra("type", 0);
        tv_title = (TextView) findViewById(R.id.tv_title);
        editText = (EditText) findViewById(R.id.edit_text);
        if (type == ChangeName) {
            editText.setHint(R.string.please_enter_name);
            tv_title.setText(R.string.change_name);
        } else if (type == ChangeSchoolName) {
            editText.setHint(R.string.school_example);
            tv_title.setText(R.string.change_school);
        } else {
            // Any type other than the two above, including the default 0 when no extra is set,
            // gets the class hint and title.
            editText.setHint(R.string.class_example);
            tv_title.setText(R.string.change_class);
        }
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        editText.setText(content);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_save:
                // An unchanged value finishes without setResult, so the caller gets
                // RESULT_CANCELED; for example, saving "Tom" untouched returns nothing, while
                // "Tommy" comes back under the "content" extra of the starting intent.
                if (!content.equals(editText.getText().toString())) {
                    getIntent().putExtra("content", editText.getText().toString());
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                break;
        }
    }
}
