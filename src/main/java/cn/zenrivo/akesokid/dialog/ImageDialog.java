/*
 * The picture comes from setImageId, which can be called before or after show. The tap listener
 * sits on iv_dialog_image, so a tap closes the dialog only where that view covers the window.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrivo.akesokid.R;

/**
 * Shows a guide image over the whole screen; a tap anywhere closes it.
 */
public class ImageDialog extends Dialog {
    private ImageView iv_dialog_image;

    public ImageDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_image);
        iv_dialog_image = (ImageView) findViewById(R.id.iv_dialog_image);
        iv_dialog_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Makes the window fill the screen in width and height instead of taking the size the
        // style gives it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setImageId(int imageId) {
        iv_dialog_image.setImageResource(imageId);
    }
}
