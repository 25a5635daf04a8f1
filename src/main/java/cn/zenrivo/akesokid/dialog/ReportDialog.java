/*
 * Takes the text once, in the constructor, and puts it in tv_report_content. There is no setter,
 * so new text needs a new dialog. tv_report_sure only dismisses.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * Explains one report item in a scrollable text, closed with 知道了.
 */
public class ReportDialog extends Dialog {

    public ReportDialog(Context context, String content) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_report);
        ((TextView) findViewById(R.id.tv_report_content)).setText(content);
        findViewById(R.id.tv_report_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
