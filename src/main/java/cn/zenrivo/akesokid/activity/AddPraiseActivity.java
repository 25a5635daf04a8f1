/*
 * Screen for submitting a review of a doctor. The intent's serialized doctor bean and star text
 * fill the header. The rating bar's value is shown as a point score. On commit, the grade, the
 * review text and the doctor id are sent through DoctorAppraiseCommit. A 200 reply posts
 * "refrush_praise" on the EventBus and closes the screen; 300 and 400 only toast the server
 * message.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.databinding.ActivityAddPraiseBinding;
import cn.zenrivo.akesokid.event.StringEvent;
import cn.zenrivo.akesokid.thread.v5.DoctorAppraiseCommit;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddPraiseActivity extends Activity implements View.OnClickListener {


    ActivityAddPraiseBinding binding;
    SearchData.DataBean bean;
    /**
     * This stays "" when no bean arrives, so a commit then sends an empty doctor id.
     */
    String doctorId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_praise);
        binding.ivBack.setOnClickListener(this);
        binding.btnCommit.setOnClickListener(this);
        binding.ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        initIntent();
    }

    private void initIntent() {

        String name = "";
        String star = "";
        if (getIntent() != null) {
            // The "data" extra must be a SearchData.DataBean; without it bean is null, the title
            // shows only the doctor suffix, and the other header fields stay unset.
            bean = (SearchData.DataBean) getIntent().getSerializableExtra("data");
            star = getIntent().getStringExtra("star");
            if (bean != null) {
                name = bean.getName();
                doctorId = bean.getId() + "";
            }
        }

        binding.tvTitle.setText(name + getString(R.string.doctor));
        if (bean != null) {
            Picasso.with(this).load(bean.getAvatar().getUrl()).into(binding.ivHeader);
            binding.serviceYear.setText(bean.getWorking_experience() + "年经验");
            binding.tvLocation.setText(bean.getBrand_name() + "");
            binding.tvStar.setText(star);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:

                // An empty review stops here before any request is made.
                if (TextUtils.isEmpty(binding.etPraise.getText())) {

                    ToastUtil.show("请填写评论");
                    return;
                }

                commitPraise(binding.etPraise.getText().toString());
                break;


        }
    }

    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The grade is twice the star value, truncated: 3.5 stars gives 7分, and 3.3 gives 6.6,
            // which becomes 6.
            int grade = (int) (rating * 2);
            binding.tvGrade.setText(grade + "分");
        }
    };

    private void commitPraise(final String content) {

        // This uses the same doubling as the listener, so the grade sent matches the score shown.
        int grade = (int) (binding.ratingBar.getRating() * 2);
        new DoctorAppraiseCommit(grade + "", content, doctorId) {

            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);

                // Status codes other than 200, 300 and 400 give the user no feedback.
                int code = object.optInt("status");
                String message = object.optString("msg");
                if (code == 200) {
                    ToastUtil.show(message);
                    EventBus.getDefault().post(new StringEvent("refrush_praise"));
                    finish();
                }

                if (code == 300) {
                    ToastUtil.show(message);
                }

                if (code == 400) {

                    ToastUtil.show(message);

                }

            }

        }.execute();
    }

}
