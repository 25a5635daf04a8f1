/*
 * Binds person search results to search_person_item rows showing name, title, location and avatar.
 * A tap opens DectorDetailActivity in the same way as SearchDoctorAdapter, except that the source
 * value is chosen by the caller.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.zenrivo.akesokid.Model.SearchData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.DectorDetailActivity;

import com.squareup.picasso.Picasso;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class SearchPersonAdapter extends SuperBaseAdapter<SearchData.DataBean> {

    private Context context;
    /**
     * This is overwritten by the constructor and sent unchanged as the "source" extra on every
     * tap.
     */
    private int source = 0;

    public SearchPersonAdapter(Context context, int source, List<SearchData.DataBean> list) {
        super(context, list);
        this.source = source;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchData.DataBean item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_post, item.getTitle());
        // District and street are concatenated without a separator.
        holder.setText(R.id.tv_location, item.getDistrict() + item.getStreet());

        Picasso.with(context)
                .load(item.getAvatar().getUrl())
                .into((ImageView) holder.getView(R.id.iv_header));

        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DectorDetailActivity.class);
                // The whole bean is passed as extra "data", so DataBean must be Serializable or
                // Parcelable for this putExtra overload to apply.
                intent.putExtra("data", item);
                intent.putExtra("source", source);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected int getItemViewLayoutId(int position, SearchData.DataBean item) {
        return R.layout.search_person_item;
    }
}
