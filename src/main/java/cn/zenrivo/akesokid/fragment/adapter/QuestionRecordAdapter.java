/*
 * Binds doctor entries to question_record_item rows, showing name, brand name, description and an
 * avatar fetched with Picasso from the entry's avatar URL. Taps on a row's item view go to a
 * listener registered through setItemOnClickListener. That listener must be set before any row is
 * tapped, because the click handler calls it without a null check.
 */
package cn.zenrivo.akesokid.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.zenrivo.akesokid.Model.QuestionRecordData;
import cn.zenrivo.akesokid.R;

import com.squareup.picasso.Picasso;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class QuestionRecordAdapter  extends SuperBaseAdapter<QuestionRecordData.DataBean.DoctorsBean> {

    private Context context  ;
    /**
     * Null until setItemOnClickListener is called.
     */
    private  OnItemClickListener ItemOnClickListener ;

    public QuestionRecordAdapter(Context context , List<QuestionRecordData.DataBean.DoctorsBean> data) {
        super(context, data);
        this.context =context ;
    }


    @Override
    protected void convert(BaseViewHolder holder, QuestionRecordData.DataBean.DoctorsBean listBean, int position) {
        holder.setText(R.id.tv_name,listBean.getName());
        holder.setText(R.id.tv_location,listBean.getBrand_name());
        holder.setText(R.id.tv_content,listBean.getDescription());
        // Picasso loads the image asynchronously into the row's header view. getAvatar() must be
        // non-null, because getUrl() is called on it directly.
        Picasso .with(context).load(listBean.getAvatar().getUrl()).into((ImageView)holder.getView(R.id.iv_header));
        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reports the position captured when this row was bound, not one looked up at
                    // click time.
                    ItemOnClickListener.onItemClick(v,position);
            }
        });
    }

    public  void setItemOnClickListener(OnItemClickListener listener){
        ItemOnClickListener = listener ;
    }

    @Override
    protected int getItemViewLayoutId(int position, QuestionRecordData.DataBean.DoctorsBean item) {
        return R.layout.question_record_item;
    }

    /**
     * Callback for row taps, receiving the tapped view and the row's bound position.
     */
    public  interface OnItemClickListener{
        void onItemClick(View view,int  index);
    }
}
