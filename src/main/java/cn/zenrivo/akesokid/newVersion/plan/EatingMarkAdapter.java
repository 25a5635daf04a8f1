/*
 * Lists food items, each row showing an image, the food type and a mark button. getView builds a
 * new row per position. Unmarked items get a blue clickable button tagged with the position;
 * onClick reads that tag and passes the position and view to the EatingMarkClickListener given to
 * the constructor. Marked items show a gray finished state with clicking off.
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

public class EatingMarkAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Backing list, kept as the same object the constructor received.
     */
    private ArrayList<FoodModel> mArrayList;

    private Context context;

    private EatingMarkClickListener eatingMarkClickListener;


    public EatingMarkAdapter(ArrayList<FoodModel> mArrayList, Context context, EatingMarkClickListener eatingMarkClickListener) {
        this.mArrayList = mArrayList;
        this.context = context;
        this.eatingMarkClickListener = eatingMarkClickListener;
    }

    /**
     * Callback from the owner; it receives the row position and the button that was pressed.
     */
    public abstract static class EatingMarkClickListener {
        public abstract void myOnClick(int position, View viewList);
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
        // A fresh row is inflated on every call, and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_eating_mark, parent, false);
        convertView.setTag(position);

        ImageView iv_food = (ImageView) convertView.findViewById(R.id.iv_food);
        TextView tv_eat_type = (TextView) convertView.findViewById(R.id.tv_eat_type);
        TextView tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
        iv_food.setImageDrawable(context.getResources().getDrawable(foodModel.getResId()));
        tv_eat_type.setText(foodModel.getFoodType());
        // The position is stored on the button so the one shared onClick can tell which row was
        // pressed.
        tv_mark.setTag(position);


        //动态控制View改变
        if(foodModel.isCrad()) {
            tv_mark.setText(R.string.have_finish);
            tv_mark.setBackgroundResource(R.drawable.shape_gray_twelve);
            tv_mark.setClickable(false);
        }else {
            tv_mark.setText(R.string.mark_card);
            tv_mark.setBackgroundResource(R.drawable.shape_blue_twelve);
            tv_mark.setClickable(true);
            tv_mark.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mark:
                // The tag was set from an int in getView, so it unboxes to the row position.
                int mPosition = (int) v.getTag();
                eatingMarkClickListener.myOnClick(mPosition, v);
                break;
            default:
                break;
        }
    }

}
