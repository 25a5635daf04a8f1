/*
 * Binds call-list rows into a RecyclerView where each row slides to reveal a delete button, and
 * keeps at most one row's menu open at a time. Each row view reports to this adapter: onMenuIsOpen
 * records the opened row in mMenu, and onDownOrMove closes it when another row is touched. A tap
 * on the content while a menu is open only closes that menu. Item clicks and deletes go to the
 * listener, and removeData changes the list it was given, which the caller shares.
 */
package cn.zenrivo.akesokid.newVersion.calllist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> implements LeftSlideView.IonSlidingButtonListener {

    private Context mContext;
    /**
     * setmDatas replaces this with the caller's own list reference, so removeData changes that
     * caller's list too.
     */
    private List<CallModel> mDatas = new ArrayList<>();
    /**
     * Must be set before any row is tapped, because both click handlers call it without a null
     * check.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;

    /**
     * Holds the row whose slide menu is currently open, or null when none is; menuIsOpen is just
     * this null test.
     */
    private LeftSlideView mMenu = null;

    public Adapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the list without notifying the RecyclerView, so call it before the first layout or
     * refresh the adapter afterwards.
     */
    public void setmDatas(List<CallModel> mDatas) {
        this.mDatas = mDatas;
    }

    public void setmIDeleteBtnClickListener(IonSlidingViewClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }

    //define interface
    public static interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);
        void onDeleteBtnCilck(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CallModel model = mDatas.get(position);
        holder.tv_title.setText(model.getTitle());
        holder.tv_content.setText(model.getContent());
        holder.tv_time.setText(model.getTime());
        // The type picks the tag icon: "first" and "second" each get their own, and any other
        // value gets the third. getType must not return null.
        if (model.getType().equals("first")) {
            holder.iv_call.setImageResource(R.drawable.call_tag_one);
        } else if (model.getType().equals("second")) {
            holder.iv_call.setImageResource(R.drawable.call_tag_two);
        } else {
            holder.iv_call.setImageResource(R.drawable.call_tag_three);
        }

        ViewGroup.LayoutParams lp1 = holder.layout_content.getLayoutParams();
        // The content is stretched to the full screen width, so it alone fills the row and the
        // delete button stays out of view until the row slides.
        lp1.width = getScreenWidth(mContext);

        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The position is read at click time rather than captured at bind, because
                    // removals shift rows without rebinding them.
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onItemClick(v, n);
                }
            }
        });

        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public void removeData(int position) {
        // Removes the item from the shared list and animates only that row. Later rows' positions
        // shift, which getLayoutPosition in the click handlers accounts for.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_call;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_time;
        public ViewGroup layout_content;
        public TextView btn_Delete;

        /**
         * The layout's root must be a LeftSlideView: this constructor casts itemView to that type
         * to register the adapter for the row's open and touch events.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_call = itemView.findViewById(R.id.iv_call);
            btn_Delete = itemView.findViewById(R.id.tv_delete);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            layout_content = itemView.findViewById(R.id.layout_content);
            ((LeftSlideView) itemView).setSlidingButtonListener(Adapter.this);
        }
    }


    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (LeftSlideView) view;
    }

    @Override
    public void onDownOrMove(LeftSlideView leftSlideView) {
        if (menuIsOpen()) {
            // Touching the row that is already open leaves it alone; touching any other row closes
            // the open one.
            if (mMenu != leftSlideView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // This dereferences mMenu, so call it only when menuIsOpen is true, as both callers here
        // do.
        mMenu.closeMenu();
        mMenu = null;
    }


    /**
     * 判断侧滑菜单是否打开
     *
     * @return Boolean
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
}
