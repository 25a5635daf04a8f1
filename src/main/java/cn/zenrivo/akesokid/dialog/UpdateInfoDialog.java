package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * Result of a device data sync: success, success with nothing new (setIsNull), or failure. With
 * setNormal(false) it adds that records with a wrong device time were left out. The picture is
 * the one set, or by default ic_update_success / ic_update_failed. Set everything before show.
 */
public class UpdateInfoDialog extends Dialog {
    private int updateResourceId = 0;
    private boolean success = true;
    private boolean normal = true;
    private boolean isNull = false;

    public UpdateInfoDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_update_info);
        findViewById(R.id.tv_update_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public UpdateInfoDialog setUpdateResourceId(int updateResourceId) {
        this.updateResourceId = updateResourceId;
        return this;
    }

    public UpdateInfoDialog isSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public UpdateInfoDialog setNormal(boolean normal) {
        this.normal = normal;
        return this;
    }

    /**
     * true when the device had no new records.
     */
    public UpdateInfoDialog setIsNull(boolean isNull) {
        this.isNull = isNull;
        return this;
    }

    @Override
    public void show() {
        ((ImageView) findViewById(R.id.iv_update)).setImageResource(updateResourceId != 0 ? updateResourceId
                : success ? R.drawable.ic_update_success : R.drawable.ic_update_failed);
        ((TextView) findViewById(R.id.tv_update_info)).setText(!success ? R.string.dialog_update_failed
                : isNull ? R.string.dialog_update_null : R.string.dialog_update_success);
        findViewById(R.id.tv_update_abnormal).setVisibility(normal ? View.GONE : View.VISIBLE);
        super.show();
    }
}
