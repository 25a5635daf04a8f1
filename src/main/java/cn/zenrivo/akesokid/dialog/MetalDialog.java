/*
 * Four chainable setters fill the picture and three texts. Each writes straight into its view, so
 * a later call replaces what is shown, even while the dialog is open. tv_metal_sure only dismisses
 * and reports nothing back.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * Shows a medal: its picture, name, description and how many have it, closed with 知道了.
 */
public class MetalDialog extends Dialog {
    private ImageView iv_metal;
    private TextView tv_metal_title;
    private TextView tv_metal_sub_title;
    private TextView tv_metal_have_person;

    public MetalDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_metal);
        iv_metal = (ImageView) findViewById(R.id.iv_metal);
        tv_metal_title = (TextView) findViewById(R.id.tv_metal_title);
        tv_metal_sub_title = (TextView) findViewById(R.id.tv_metal_sub_title);
        tv_metal_have_person = (TextView) findViewById(R.id.tv_metal_have_person);
        findViewById(R.id.tv_metal_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The count arrives as ready text; this dialog adds no wording around it.
     */
    public MetalDialog setHavePerson(String havePerson) {
        tv_metal_have_person.setText(havePerson);
        return this;
    }

    public MetalDialog setSubTitle(String subTitle) {
        tv_metal_sub_title.setText(subTitle);
        return this;
    }

    /**
     * Takes a drawable resource id, passed to setImageResource.
     */
    public MetalDialog setMetalResourceId(int metalResourceId) {
        iv_metal.setImageResource(metalResourceId);
        return this;
    }

    /**
     * The medal's name, shown in the dialog body (the window has no title bar).
     */
    public MetalDialog setTitle(String title) {
        // This overloads Dialog.setTitle, which takes a CharSequence or an int. An argument typed
        // String lands here, but one typed CharSequence goes to the window title instead.
        tv_metal_title.setText(title);
        return this;
    }
}
