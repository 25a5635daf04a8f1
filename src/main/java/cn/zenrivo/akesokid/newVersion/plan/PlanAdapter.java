/*
 * Lists plans grouped by state, with an optional title row between groups. The constructor,
 * setmArrayList and reloadSource each split the list into buckets by planState (1, 0, anything
 * else). They then rewrite the same list object in the order 1, 0, other. When the list mixes
 * state-0 plans with others, one title row sits at index doArray.size(); getCount, getItemViewType
 * and getView all account for it, and later positions shift back one to reach their list item.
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

public class PlanAdapter extends BaseAdapter {

    private ArrayList<PlanModel> mArrayList;
    /**
     * Buckets for states 1, 0 and all others. They are cleared and refilled on each regrouping and
     * decide where the title row goes.
     */
    private ArrayList<PlanModel> doArray = new ArrayList<>();
    private ArrayList<PlanModel> notDoArray = new ArrayList<>();
    private ArrayList<PlanModel> finishArray = new ArrayList<>();

    private Context context;
    /**
     * View type ids returned by getItemViewType, matching the two that getViewTypeCount reports.
     */
    private static final int TYPE_ITEM = 0;// 分割线
    private static final int CONTENT_ITEM = 1;// 正文

    /**
     * Reorders the passed list itself: it is cleared and refilled, so the caller sees the new
     * order.
     */
    public PlanAdapter(ArrayList<PlanModel> mArrayList, Context context) {
        this.mArrayList = mArrayList;
        for (PlanModel planModel : mArrayList) {
            if (planModel.getPlanState() == 0) {
                notDoArray.add(planModel);
            } else if (planModel.getPlanState() == 1) {
                doArray.add(planModel);

            } else {
                finishArray.add(planModel);
            }
        }
        // this.mArrayList and the parameter are the same object. Clearing is safe only because the
        // buckets already hold every item.
        this.mArrayList.clear();
        mArrayList.addAll(doArray);
        mArrayList.addAll(notDoArray);
        mArrayList.addAll(finishArray);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A title row exists only when at least one plan has state 0 and not every plan does. For
        // example, 2 in state 1, 3 in state 0 and 1 other give 6 plans and 7 rows.
        return notDoArray.size() == mArrayList.size() || notDoArray.size() == 0 ? mArrayList.size() : mArrayList.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlanModel planModel;
        // Same test as getCount: take this branch only when a title row is present.
        if (notDoArray.size() != mArrayList.size() && notDoArray.size() != 0) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM://分割线
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_title_plan, parent, false);
                    // The title row is tagged 100 instead of a list index.
                    convertView.setTag(100);
                    break;
                case CONTENT_ITEM://正文
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_list, parent, false);
                    // Rows before the title map directly to list indexes, and rows after it are
                    // one past their index. With 2 state-1 plans, row 3 shows list item 2, the
                    // first state-0 plan.
                    if (position < doArray.size()) {
                        planModel = mArrayList.get(position);
                        convertView.setTag(position);
                    } else {
                        planModel = mArrayList.get(position - 1);
                        convertView.setTag(position - 1);
                    }
                    ImageView iv_plan_show = (ImageView) convertView.findViewById(R.id.iv_plan_show);
                    ImageView iv_plan_type = (ImageView) convertView.findViewById(R.id.iv_plan_type);
                    TextView tv_plan_title = (TextView) convertView.findViewById(R.id.tv_plan_title);
                    TextView tv_plan_value = (TextView) convertView.findViewById(R.id.tv_plan_value);
                    tv_plan_title.setText(planModel.getTitle());
                    tv_plan_value.setText(planModel.getPlanNumber() + context.getString(R.string.person_added));
                    iv_plan_show.setImageDrawable(context.getResources().getDrawable(planModel.getResId()));
                    //动态控制View改变
                    iv_plan_type.setImageDrawable(context.getResources().getDrawable(planModel.getPlanState() == 0 ? R.drawable.plan_not_do : (planModel.getPlanState() == 1 ? R.drawable.plan_do : R.drawable.plan_finish)));
                    break;
            }
        } else {

            // With no title row, positions equal list indexes.
            planModel = mArrayList.get(position);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_list, parent, false);
            convertView.setTag(position);
            ImageView iv_plan_show = (ImageView) convertView.findViewById(R.id.iv_plan_show);
            ImageView iv_plan_type = (ImageView) convertView.findViewById(R.id.iv_plan_type);
            TextView tv_plan_title = (TextView) convertView.findViewById(R.id.tv_plan_title);
            TextView tv_plan_value = (TextView) convertView.findViewById(R.id.tv_plan_value);
            tv_plan_title.setText(planModel.getTitle());
            tv_plan_value.setText(planModel.getPlanNumber() + context.getString(R.string.person_added));
            iv_plan_show.setImageDrawable(context.getResources().getDrawable(planModel.getResId()));
            //动态控制View改变
            iv_plan_type.setImageDrawable(context.getResources().getDrawable(planModel.getPlanState() == 0 ? R.drawable.plan_not_do : (planModel.getPlanState() == 1 ? R.drawable.plan_do : R.drawable.plan_finish)));

        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // When the title row is present, only position doArray.size() has the title type.
        return notDoArray.size() == mArrayList.size() || notDoArray.size() == 0 ? CONTENT_ITEM : (position == doArray.size() ? TYPE_ITEM : CONTENT_ITEM);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public ArrayList<PlanModel> getmArrayList() {
        return mArrayList;
    }

    /**
     * Switches to the new list, then regroups and reorders it in place, so the caller's list
     * changes order too.
     */
    public void setmArrayList(ArrayList<PlanModel> mArrayList) {
        this.mArrayList = mArrayList;

        notDoArray.clear();
        doArray.clear();
        finishArray.clear();

        for (PlanModel planModel : mArrayList) {
            if (planModel.getPlanState() == 0) {
                notDoArray.add(planModel);
            } else if (planModel.getPlanState() == 1) {
                doArray.add(planModel);

            } else {
                finishArray.add(planModel);
            }
        }
        this.mArrayList.clear();
        mArrayList.addAll(doArray);
        mArrayList.addAll(notDoArray);
        mArrayList.addAll(finishArray);
    }


    /**
     * Regroups the current list after plan states change. Call it before notifyDataSetChanged so
     * the row count and title position match the new states.
     */
    public void reloadSource() {

        notDoArray.clear();
        doArray.clear();
        finishArray.clear();

        for (PlanModel planModel : mArrayList) {
            if (planModel.getPlanState() == 0) {
                notDoArray.add(planModel);
            } else if (planModel.getPlanState() == 1) {
                doArray.add(planModel);

            } else {
                finishArray.add(planModel);
            }
        }
        mArrayList.clear();
        mArrayList.addAll(doArray);
        mArrayList.addAll(notDoArray);
        mArrayList.addAll(finishArray);
    }
}
