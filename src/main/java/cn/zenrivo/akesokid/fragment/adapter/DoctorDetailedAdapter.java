/*
 * Binds doctor appraisal records to list rows: position 0 is a summary row built from
 * praise_item_2, and every later position is a review row built from praise_item. The base adapter
 * asks getItemViewLayoutId for the layout and convert for the content, and both branch on the same
 * position test, so they must stay in step.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.content.Context;
import android.widget.RatingBar;

import cn.zenrivo.akesokid.Model.DoctorAppraiseData;
import cn.zenrivo.akesokid.R;

import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class DoctorDetailedAdapter extends SuperBaseAdapter<DoctorAppraiseData.DataBean.ListBean> {


    public DoctorDetailedAdapter(Context context, List<DoctorAppraiseData.DataBean.ListBean> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorAppraiseData.DataBean.ListBean listBean, int position) {

        // The summary row shows only the star value cast to int, which drops any fraction.
        if (position==0){
            holder.setText(R.id.tv_num,((int)(listBean.getStar()))+"");
        }else {
            holder.setText(R.id.tv_name,listBean.getUser_name());
            holder.setText(R.id.tv_content,listBean.getContent());
            // Keeps the text before the first 'T', so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd".
            // A string without a 'T' is shown whole.
            holder.setText(R.id.tv_date,listBean.getCreated_at().split("T")[0]);
            RatingBar viewById = holder.getView(R.id.rating_bar);
            // Stars are halved for the rating bar, so a score of 10 fills 5.0 and a score of 7
            // fills 3.5.
            viewById.setRating((float) (listBean.getStar()/2.0));
        }

    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    @Override
    protected int getItemViewLayoutId(int position, DoctorAppraiseData.DataBean.ListBean item) {
        if (position==0){
           return R.layout.praise_item_2;
        }else {
            return R.layout.praise_item;
        }

    }
}
