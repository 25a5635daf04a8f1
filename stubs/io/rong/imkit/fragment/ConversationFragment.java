// Stand-in for RongCloud IMKit 2.x ConversationFragment: the RongCloud SDK is served by no registry
// reachable here and its IM service can't be reached. A plain fragment whose send toggle only shows
// that the chat service is not available.
package io.rong.imkit.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;

public class ConversationFragment extends Fragment {

    public void onSendToggleClick(View v, String text) {
        Toast.makeText(v.getContext(), RongIMClient.ErrorCode.SERVICE_UNAVAILABLE.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
