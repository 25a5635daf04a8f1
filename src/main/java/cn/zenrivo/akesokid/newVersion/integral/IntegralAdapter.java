/*
 * Flattens a list of groups into one ListView sequence in which each group gives a title row
 * followed by one row per entry. getCount, getItem and getItemViewType each walk the groups with a
 * running offset to map a flat position back to its group. Title rows are Strings and entry rows
 * are IntegralInforModel objects. Title rows are disabled, and a tap on an entry row's arrow image
 * goes to the IntegralClickListener with the flat position.
 */
package cn.zenrivo.akesokid.newVersion.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.util.List;

public class IntegralAdapter extends BaseAdapter implements View.OnClickListener {

    List<IntegralModel> list;
    private static final int TYPE_ITEM = 0;
    private static final int CONTENT_ITEM = 1;
    private Context mContext;

    private IntegralClickListener integralClickListener;

    public IntegralAdapter(List<IntegralModel> list, Context context, IntegralClickListener integralClickListener) {
        this.list = list;
        this.mContext = context;
        this.integralClickListener = integralClickListener;


    }

    @Override
    public int getCount() {
        int num = 0;
        if (list != null) {
            for (IntegralModel groupInfo : list) {
                // Each group adds its entries plus one title row. Groups of 3, 4 and 5 entries
                // give 4 + 5 + 6 = 15 rows.
                num += groupInfo.getIntegralInforList().size() + 1;
            }
        }
        return num;
    }

    @Override
    public Object getItem(int i) {
        if (list == null || i < 0 || i > getCount()) {
            return null;
        }
        int count = 0;
        for (IntegralModel groupInfo : list) {

            int _count = groupInfo.getIntegralInforList().size() + 1;
            // Example with group sizes 3, 4 and 5: for i = 5 the first group spans 4 rows, so pos
            // 5 is past it and count becomes 4. In the second group pos = 1, which is that group's
            // first entry (index 0).
            int pos = i - count;
            if (pos < _count) {

                // pos 0 is the group's title, so entry indexes are shifted down by one.
                if (pos == 0) {
                    return groupInfo.getGroup_title();
                } else {
                    return groupInfo.getIntegralInforList().get(pos - 1);
                }
            }

            count += _count;

        }


        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // With two view types, ListView hands back only a recycled view of the same kind. A title
        // layout is therefore never reused for an entry row, and the casts below hold.
        int type = getItemViewType(i);
        switch (type) {
            case TYPE_ITEM:
                String title = (String) getItem(i);
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.integral_section_item, null);
                }

                TextView textView = (TextView) view.findViewById(R.id.tv_section_integral);
                textView.setText(title);


                break;
            case CONTENT_ITEM:
                RecordViewHolder recordViewHolder = null;
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.integral_row_item, null);
                    recordViewHolder = new RecordViewHolder();
                    recordViewHolder.imageView = (ImageView) view.findViewById(R.id.iv_title_integral);
                    recordViewHolder.titleTextView = (TextView) view.findViewById(R.id.tv_integral_title);
                    recordViewHolder.contentTextView = (TextView) view.findViewById(R.id.tv_content);
                    recordViewHolder.addMoney = (TextView) view.findViewById(R.id.tv_add_money);
                    recordViewHolder.tapImageView = (ImageView) view.findViewById(R.id.iv_go_task);
                    // The adapter itself is the click listener, attached once for each inflated
                    // row.
                    recordViewHolder.tapImageView.setOnClickListener(this);
                    view.setTag(recordViewHolder);

                } else {
                    recordViewHolder = (RecordViewHolder) view.getTag();
                }
                // The tag is set on every bind because a recycled view may now show a different
                // position; onClick reads it back. It is the adapter's own position, not counting
                // the ListView header view.
                recordViewHolder.tapImageView.setTag(i);
                IntegralInforModel integralInforModel = (IntegralInforModel) getItem(i);
                int imageSource = integralInforModel.getImageSource();
                // imageSource is a drawable resource id.
                recordViewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(imageSource));
                recordViewHolder.titleTextView.setText(integralInforModel.getTitle());
                recordViewHolder.contentTextView.setText(integralInforModel.getContent());
                recordViewHolder.addMoney.setText("+" + integralInforModel.getAdd_integral());
                // A true add_states shows row_continue; false shows row_finish.
                recordViewHolder.tapImageView.setImageDrawable(mContext.getResources().getDrawable(integralInforModel.isAdd_states() ? R.drawable.row_continue : R.drawable.row_finish));


                break;
        }


        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_go_task:
                // This is the position stored by getView for the row that owns this image.
                int tag = (Integer) view.getTag();
                integralClickListener.myOnClick(tag, view);
                break;
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int i) {

        if (list == null || i < 0 || i > getCount()) {
            return 0;
        }
        // 每组第一行为分组标题，其余为内容行
        int count = 0;
        for (IntegralModel groupInfo : list) {

            int _count = groupInfo.getIntegralInforList().size() + 1;
            int pos = i - count;
            // Only group starts return TYPE_ITEM. With sizes 3, 4 and 5 these are positions 0, 4
            // and 9; every other position falls through to CONTENT_ITEM.
            if (pos == 0) {
                return TYPE_ITEM;
            }

            count += _count;

        }


        return CONTENT_ITEM;
    }


    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        // Title rows cannot be clicked or selected.
        return type != TYPE_ITEM;
    }


    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView consult isEnabled for each position.
        return false;
    }


    class RecordViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView contentTextView;
        TextView addMoney;
        ImageView tapImageView;

    }

    /**
     * Callers implement it as an anonymous subclass, as IntegralFragment does.
     */
    public static abstract class IntegralClickListener {
        public abstract void myOnClick(int position, View view);
    }


}
