/*
 * Conversation screen from the RongCloud IM kit whose send-toggle click override only calls the
 * kit's default handling.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.view.View;

import io.rong.imkit.fragment.ConversationFragment;

public class RongSendFragment extends ConversationFragment {

    @Override
    public void onSendToggleClick(View v, String text) {
        super.onSendToggleClick(v, text);

    }

}
