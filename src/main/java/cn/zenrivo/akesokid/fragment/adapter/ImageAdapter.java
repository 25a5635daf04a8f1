/*
 * Shows picked image paths in a grid where the last list entry acts as an add tile. Tapping that
 * tile checks storage and camera permissions, then either opens the photo picker or requests the
 * permissions. Both the picker launch and the permission request use request code 0, so the host
 * activity receives the picker result and the permission reply. The picker's limit comes from the
 * current list size, which keeps the total bounded.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.PermissionUtil;

import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends SuperBaseAdapter<String> {
    /**
     * Holds the caller's list when one is given, otherwise an empty list, so size checks here
     * never meet null.
     */
    private List<String> data = new ArrayList<>();
    private Activity activity;

    /**
     * Both permissions the add tile needs, requested together when either one is missing.
     */
    String[] strings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public ImageAdapter( Activity activity,List<String> data) {
        super(activity, data);
        if (data != null) {
            this.data = data;
        }
            this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, String imgPath, int position) {
        // The last position always renders as the add tile, and whatever path string sits there is
        // ignored.
        if (data.size() - 1 == position) {
            holder.setImageResource(R.id.iv_add_img, R.drawable.ic_add_img);
            holder.setOnClickListener(R.id.iv_add_img, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PermissionUtil.check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            PermissionUtil.check(activity, Manifest.permission.CAMERA)) {
                        getPhoto();

                    } else {
                        PermissionUtil.request(activity, strings, 0);
                    }
                }
            });
        } else {
            holder.setImageURI(R.id.iv_add_img, Uri.parse(imgPath));
        }
        // Visibility changes only when the list has exactly five entries. In that case the entry
        // at position 4, which is the add tile, is hidden, so no further images can be added.
        if (data.size() == 5) {
            if (position == 4) {
                holder.setVisible(R.id.iv_add_img, false);
            } else {
                holder.setVisible(R.id.iv_add_img, true);
            }
        }
    }
    private void getPhoto() {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The limit is 5 minus the current entry count, so with 3 entries the picker allows 2 more
        // selections.
        intent.putExtra("limit", 5 - data.size());
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected int getItemViewLayoutId(int position, String item) {
        return R.layout.item_image;
    }
}
