/*
 * Shows a list of LogModel chat entries in a RecyclerView, using the left layout for entries whose
 * source is "merchant" and the right layout for all others. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the position to
 * MessageHolder.setData. setData reads the shared list together with the names and avatar URLs
 * stored through the setters. addArray puts entries at the front and addModel appends one at the
 * end; neither calls a notify method, so the list on screen changes only after the caller makes
 * that call.
 */
package com.dradevik.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

    public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.MessageHolder> {

    /**
     * View type codes; getItemViewType returns only FromME or FromDoc, and those are the two cases
     * onCreateViewHolder inflates.
     */
    static final int FromME = 990;
    static final int FromMeIsImg = 991;
    static final int FromDocIsImg = 992;
    static final int FromDoc = 998;

    /**
     * Display data read by setData at bind time, so set these before rows are bound or call a
     * notify method after changing them.
     */
    private String merchant_avatar_url = "";
    private String child_avatar_url = "";
    private String merchant_name = "";
    private String child_name = "";
    /**
     * Attached to the image container of every image row; the container's tag holds the row
     * position so the listener can look up the entry.
     */
    View.OnClickListener listener;
    /**
     * Holds the most recently inflated row view; it is reassigned on every onCreateViewHolder
     * call.
     */
    View convertView;
    private ArrayList<LogModel> mArrayList;
    Activity activity;

    public String getMerchant_avatar_url() {
        return merchant_avatar_url;
    }

    public void setMerchant_avatar_url(String merchant_avatar_url) { this.merchant_avatar_url = merchant_avatar_url; }

    public String getChild_avatar_url() {
        return child_avatar_url;
    }

    public void setChild_avatar_url(String child_avatar_url) {
        this.child_avatar_url = child_avatar_url;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) { this.child_name = child_name;  }

    /**
     * Both constructors keep the given list itself, so addArray and addModel also change the
     * caller's list.
     */
    public MessageRecyclerAdapter(Activity activity, ArrayList arrayList){
        this.activity=activity;
        this.mArrayList=arrayList;
    }
    public MessageRecyclerAdapter(Activity activity, ArrayList arrayList, View.OnClickListener listener){
        this.activity=activity;
        this.mArrayList=arrayList;
        this.listener=listener;
    }

    public ArrayList<LogModel> getmArrayList() {
        return mArrayList;
    }

    public void setmArrayList(ArrayList<LogModel> mArrayList) {
        this.mArrayList = mArrayList;
    }

    @Override
    public int getItemViewType(int position) {
        // Calls equals on the source, so every entry needs a non-null source or binding throws a
        // NullPointerException.
        if (mArrayList.get(position).getSource().equals("merchant"))
            return FromDoc;
        else
            return FromME;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int i) {
        switch(i){
            case FromME:
                convertView = LayoutInflater.from(activity).inflate(R.layout.msg_item_right, null);
                break;
            case FromDoc:
                convertView =LayoutInflater.from(activity).inflate( R.layout.msg_item_left, null);
                break;
        }
        return new MessageHolder(convertView);
    }
    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
       holder.setData(position);
    }
    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Walking from last to first and inserting each at index 0 keeps the batch in its order: with
     * [C] and a batch [A, B], B gives [B, C], then A gives [A, B, C].
     */
    public void addArray(ArrayList<LogModel> arrayList){
        for (int i=arrayList.size()-1;i>=0;i--){
            mArrayList.add(0,arrayList.get(i));
        }
    }
    public void addModel(LogModel logModel){
        mArrayList.add(mArrayList.size(),logModel);
    }
    /**
     * 消息VH
     */
    public class MessageHolder extends RecyclerView.ViewHolder {
        public TextView sendDateTextView;
        public TextView sendTimeTextView;
        public TextView tv_name;
        public ImageView userAvatarImageView;
        public TextView userNameTextView;
        public TextView textTextView;
        public ImageView photoImageView;
        public ImageView faceImageView;
        public ImageView failImageView;
        public ProgressBar sendingProgressBar;
        public LinearLayout llItemImg;
        public ImageView ivImg;
        public boolean isSend=true;
        public MessageHolder(View itemView) {
            super(itemView);
            sendDateTextView = (TextView) itemView.findViewById(R.id.sendDateTextView);
            sendTimeTextView = (TextView) itemView.findViewById(R.id.sendTimeTextView);
            tv_name =(TextView) itemView.findViewById(R.id.tv_name);
            userAvatarImageView = (ImageView) itemView.findViewById(R.id.userAvatarImageView);
            userNameTextView = (TextView) itemView.findViewById(R.id.userNameTextView);
            textTextView = (TextView) itemView.findViewById(R.id.textTextView);
            photoImageView = (ImageView) itemView.findViewById(R.id.photoImageView);
            faceImageView = (ImageView) itemView.findViewById(R.id.faceImageView);
            failImageView = (ImageView) itemView.findViewById(R.id.failImageView);
            sendingProgressBar = (ProgressBar) itemView.findViewById(R.id.sendingProgressBar);
            llItemImg = (LinearLayout) itemView.findViewById(R.id.llItemImg);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
        }

        /**
         * Binds one row; because holders are reused, each branch sets visibility explicitly rather
         * than relying on the view's earlier state.
         */
        public void setData(final int position) {
            LogModel model=mArrayList.get(position);
            // The first row always shows its date header; later rows compare their time with the
            // row before them.
            if (position>0){
                LogModel model1=mArrayList.get(position-1);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {

                    Date d1 = df.parse(model.getCreated_at());
                    Date d2 = df.parse(model1.getCreated_at());
                    // 毫秒ms
                    long diff = d1.getTime() - d2.getTime();
                    // 10*60*1000 is 600000 ms. For example, 10:00 followed by 10:11 gives 660000
                    // and shows the header, while 10:10 gives exactly 600000 and hides it.
                    if (diff>10*60*1000) {
                        sendDateTextView.setVisibility(View.VISIBLE);
                        sendDateTextView.setText(model.getCreated_at());
                    }
                    else
                        sendDateTextView.setVisibility(View.GONE);
                } catch (ParseException e) {
                    // If either timestamp fails to parse, the header keeps whatever visibility and
                    // text the recycled holder had before.
                    e.printStackTrace();
                }

            }else {
                sendDateTextView.setVisibility(View.VISIBLE);
                sendDateTextView.setText(model.getCreated_at());
            }
            // Picks the merchant or child name and avatar to match the layout that getItemViewType
            // chose.
            if (model.getSource().equals("merchant")) {
                ImageUtil.loadCutToCircle(merchant_avatar_url, userAvatarImageView, R.drawable.doctor_talk);
                tv_name.setText(merchant_name);
            }
            else {
                ImageUtil.loadCutToCircle(child_avatar_url, userAvatarImageView, R.drawable.boy);
                tv_name.setText(child_name);
            }

            // A non-empty image URL means an image entry: the text is hidden and the container
            // gets the listener and its position tag. getImage_url must not be null.
            if (model.getImage_url().length()>0){
                llItemImg.setVisibility(View.VISIBLE);
                textTextView.setVisibility(View.GONE);
                ImageUtil.load(activity,model.getImage_url(),ivImg);
                llItemImg.setOnClickListener(listener);
                llItemImg.setTag(position);
            }
            else {
                // Text entries hide the image container, so a holder reused from an image row does
                // not keep showing its old picture.
                textTextView.setVisibility(View.VISIBLE);
                textTextView.setText(model.getContent());
                llItemImg.setVisibility(View.GONE);
            }
        }
    }
}
