/*
 * Binds doctor search results to select_doctor_item rows, filling in name, location, rating, an
 * experience line and avatar. Tapping a row opens the doctor detail screen.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.DectorDetailActivity;

import com.squareup.picasso.Picasso;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class SearchDoctorAdapter extends SuperBaseAdapter<SearchData.DataBean> {

    private Context context;

    public SearchDoctorAdapter(Context context, List<SearchData.DataBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchData.DataBean item, int position) {

        holder.setText(R.id.tv_name, item.getName());
        // District and street are joined with no separator.
        holder.setText(R.id.tv_location, item.getDistrict()+item.getStreet());
        // An empty or missing average rating shows as "0".
        if(TextUtils.isEmpty(item.getStar_avg())){
            holder.setText(R.id.tv_star,"0");
        }else{
            holder.setText(R.id.tv_star,item.getStar_avg());
        }
        // Joins years of experience and the reply rate as a percentage; for example, 5 and 90 give
        // "5年经验 90%回复率".
        holder.setText(R.id.tv_second,
                item.getWorking_experience()+
                        "年经验 "+item.getResponse_rate()+"%回复率");

        Picasso.with(context)
                .load(item.getAvatar().getUrl())
                .into((ImageView) holder.getView(R.id.iv_header));

        // The bean itself goes to DectorDetailActivity as extra "data", and "source" is fixed at 2
        // for this list.
        holder.setOnClickListener(R.id.item, v -> {
            Intent intent = new Intent(context, DectorDetailActivity.class);
            intent.putExtra("data", item);
            intent.putExtra("source", 2);
            context.startActivity(intent);
        });
    }

    @Override
    protected int getItemViewLayoutId(int position, SearchData.DataBean item) {
        return R.layout.select_doctor_item;
    }
}
