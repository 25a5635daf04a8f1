/*
 * Read-only list of food items. Each row shows the food image and type, then either the mark time
 * or a not-marked text, and a finished or unfinished icon. The text and icon both depend on the
 * item's marked flag. getView inflates a fresh row for each position and does not reuse
 * convertView.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.util.ArrayList;

public class EatingReportAdapter extends BaseAdapter{

    private ArrayList<FoodModel> mArrayList;

    private Context context;


    public EatingReportAdapter(ArrayList<FoodModel> mArrayList, Context context) {
        this.mArrayList = mArrayList;
        this.context = context;
    }


    public ArrayList<FoodModel> getmArrayList() {
        return mArrayList;
    }

    /**
     * Replaces the backing list. The list view still needs notifyDataSetChanged before it redraws
     * with the new items.
     */
    public void setmArrayList(ArrayList<FoodModel> mArrayList) {
        this.mArrayList = mArrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FoodModel foodModel = (FoodModel) getItem(position);
        convertView = LayoutInflater.from(context).inflate(R.layout.item_eating_report, parent, false);
        convertView.setTag(position);

        ImageView iv_food = (ImageView) convertView.findViewById(R.id.iv_food);
        TextView tv_eat_type = (TextView) convertView.findViewById(R.id.tv_eat_type);
        TextView tv_eat_time = (TextView) convertView.findViewById(R.id.tv_eat_time);
        ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
        iv_food.setImageDrawable(context.getResources().getDrawable(foodModel.getResId()));
        tv_eat_type.setText(foodModel.getFoodType());
        // Unmarked items show a fixed string instead of the time, so their cardTime is never read.
        tv_eat_time.setText(foodModel.isCrad()?foodModel.getCardTime():context.getString(R.string.un_card_mark));
        // The same marked flag picks the finished or unfinished icon, so the icon always agrees
        // with the time text.
        iv_type.setImageDrawable(context.getResources().getDrawable(foodModel.isCrad() ? R.drawable.eat_finish : R.drawable.eat_unfinish));
        return convertView;
    }
}
