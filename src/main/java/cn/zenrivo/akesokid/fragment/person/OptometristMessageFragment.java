/*
 * Fetches the current child's list with GetDoctorsQuestionList once, when the view is made, and
 * loads it into OptometristMessageAdapter only on a 200 status. Until the reply arrives, the list
 * stays empty. The back icon acts on the tag given through setTag: it finishes the whole activity
 * or pops this page. The root view swallows touches that its children leave unhandled, and TCAgent
 * records the page between resume and pause.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.adapter.OptometristMessageAdapter;
import cn.zenrivo.akesokid.thread.GetDoctorsQuestionList;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current child's messages to the bound doctor with their reply state; a row opens its chat.
 */
public class OptometristMessageFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Tag of the page opened on its own (OptometryActivity NEW_MESSAGE): back closes the screen
     * instead of popping the page.
     */
    public static final String FROM_SERVICE = "fromService";
    /**
     * Empty by default, so back pops the stack unless setTag gave FROM_SERVICE. It must not be set
     * to null, since onClick calls equals on it.
     */
    private String tag = "";
    private View myView;
    private OptometristMessageAdapter optometristMessageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_optometrist_message, null);
        myView.setOnTouchListener(this);
        ((TextView) myView.findViewById(R.id.tv_title)).setText(R.string.optometrist_message_title);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty array, so the list draws at once and fills in when the
        // request returns.
        optometristMessageAdapter = new OptometristMessageAdapter(getActivity(), new JSONArray(), getFragmentManager());
        recyclerView.setAdapter(optometristMessageAdapter);
        // The child id is read only here, so a later change of child is not seen until the view is
        // made again.
        new GetDoctorsQuestionList(ZenrivoKidsApplication.getApp().getChildInfo().getId(), 1) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // The reply is used without a null check, so the task must always hand over an
                // object. optJSONArray gives null when "data" is missing or not an array, and that
                // null goes to the adapter as is.
                if (jsonObject.optInt("status") == 200) {
                    optometristMessageAdapter.setArray(jsonObject.optJSONArray("data"));
                    optometristMessageAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onPause, so TCAgent can pair start and end.
        TCAgent.onPageStart(getActivity(), "验光师留言页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "验光师留言页面");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // FROM_SERVICE means the page is alone in its activity, with nothing under it to pop
            // back to.
            if (tag.equals(FROM_SERVICE)) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Where the page was opened from; must be set before it is shown.
     */
    public void setTag(String fromPlace) {
        this.tag = fromPlace;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
