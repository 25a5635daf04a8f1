package cn.zenrivo.akesokid.newVersion.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * 预约项目说明: how choosing projects leads to a booking, shown like the suggestion page.
 */
public class AppointProjectInformation extends AppointSuggestFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_suggest_title)).setText(R.string.appoint_project_information_title);
        ((TextView) view.findViewById(R.id.tv_suggest_content)).setText(R.string.appoint_project_information_content);
    }
}
