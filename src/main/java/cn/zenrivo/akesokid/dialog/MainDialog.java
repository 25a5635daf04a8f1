/*
 * Both setters return the dialog, so a caller can chain them before show, e.g.
 * setCenterText("7").setContentText(text).show(). tv_main_sure only dismisses and reports nothing
 * back.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * A large number (e.g. the days in a row with a report) over a line of text, closed with 知道了.
 */
public class MainDialog extends Dialog {
    private TextView tv_main_center;
    private TextView tv_main_content;

    public MainDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_main);
        tv_main_center = (TextView) findViewById(R.id.tv_main_center);
        tv_main_content = (TextView) findViewById(R.id.tv_main_content);
        findViewById(R.id.tv_main_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes the number as text, so the caller formats it.
     */
    public MainDialog setCenterText(String centerText) {
        tv_main_center.setText(centerText);
        return this;
    }

    public MainDialog setContentText(String contentText) {
        tv_main_content.setText(contentText);
        return this;
    }
}
