package cn.zenrivo.akesokid.newVersion.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import java.util.List;

/**
 * Ranking rows: place, avatar, name and the value of the ranked item, minutes outdoors for type
 * "out_time" and steps for "step_count".
 */
public class RankAdapter extends BaseAdapter {
    private List<RankModel> source;
    private Context context;
    private String type;

    public RankAdapter(List<RankModel> source, Context context, String type) {
        this.source = source;
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the rows; the caller then calls notifyDataSetChanged.
     */
    public void setSource(List<RankModel> source) {
        this.source = source;
    }

    /**
     * The ranked item; it takes effect on the next draw.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row every time, so no picture or text of another row stays behind.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_child, parent, false);
        RankModel model = source.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_index)).setText(model.getIndex() + "");
        ImageUtil.loadCutToCircle(model.getChild_avatar(), (ImageView) convertView.findViewById(R.id.iv_rank_avatar));
        ((TextView) convertView.findViewById(R.id.tv_rank_child_name)).setText(model.getChild_name());
        ((TextView) convertView.findViewById(R.id.tv_rank_child_value)).setText(type.equals("out_time")
                ? model.getOut_time() + context.getString(R.string.minute) : model.getStep_count() + context.getString(R.string.step));
        return convertView;
    }
}
