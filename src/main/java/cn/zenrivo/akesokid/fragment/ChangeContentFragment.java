/*
 * Edit page for a single text value. The caller supplies title, current content, hint and an event
 * id before the page is shown. On save, changed text is sent through EventManager.post to every
 * registered handler, in a Bundle keyed by the event id as a string, and the page then pops.
 * Unchanged text, or the back button, just pops.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.event.EventManager;

public class ChangeContentFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    View myView;
    TextView tv_title;
    EditText editText;
    /**
     * The empty defaults leave the fields blank if setTitle was never called.
     */
    String title = "";
    String content = "";
    String hint = "";
    int eventId = 0;
    ImageView iv_back;
    TextView tv_save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_change_content, null);
        // Touches on the root are consumed so they do not reach views behind this page.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }


    private void initView() {
        editText = (EditText) myView.findViewById(R.id.edit_text);
        tv_save = (TextView) myView.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_title = (TextView) myView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        editText.setText(content);
        editText.setHint(hint);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Must be called before the view is created, because initView reads title, content and hint only
     * once.
     */
    public void setTitle(String title, String content, String hint, int eventId) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_save:
                // Unchanged text posts nothing, so handlers see only real edits.
                if (!content.equals(editText.getText().toString())) {
                    Bundle bundle = new Bundle();
                    // Receivers read the value under the event id as text; for example, id 3
                    // stores it under key "3".
                    bundle.putString(eventId + "", editText.getText().toString());
                    // EventManager.post calls the handlers directly, so they have all run before
                    // the page pops.
                    EventManager.getInstance().post(eventId, bundle);
                    getFragmentManager().popBackStack();
                } else {
                    getFragmentManager().popBackStack();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
