/*
 * Shows one merchant, passed in as a JSON string extra, together with a three-column grid of its
 * doctors that is fetched again each time the screen resumes. The header views are filled once in
 * initView from objectMechanismDetail. Tapping a doctor fetches that doctor's detail and opens
 * OptometryActivity in DOCTOR mode with it. The confirm button passes the same merchant JSON to
 * ConfirmV2Activity.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.newVersion.newAppointment.ConfirmV2Activity;
import cn.zenrivo.akesokid.thread.GetMerchantDetail;
import cn.zenrivo.akesokid.thread.GetMerchantsDoctors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MechanismDetailActivity extends Activity implements View.OnClickListener {
    RecyclerView recyclerView;
    DetailAdapter detailAdapter;
    JSONArray array = new JSONArray();
    JSONObject objectMechanismDetail;
    TextView tv_hospital_name;
    TextView tv_sub_hospital_name;
    TextView tv_item_location;
    TextView tv_item_phone;
    TextView tv_ok;
    ImageView iv_hospital;
    /**
     * Opened without extras, the merchant becomes an empty JSON object, so the header text is
     * blank and the doctor request uses id 0.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, MechanismDetailActivity.class);
        activity.startActivity(intent);
    }
    public static void show(Activity activity, JSONObject object){
        Intent intent = new Intent(activity, MechanismDetailActivity.class);
        // The object travels as its string form, since a JSONObject is neither Parcelable nor
        // Serializable and cannot be put in an Intent directly.
        intent.putExtra("object",object.toString());
        activity.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_mechanism);
        try{
            String objectExtra=getIntent().getStringExtra("object");
            // A missing extra is replaced with "{}", so the later optString, optInt and
            // optJSONObject calls return their defaults instead of failing.
            objectMechanismDetail=new JSONObject(objectExtra!=null?objectExtra:"{}");
            Log.e("ob",objectMechanismDetail.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs in onResume rather than onCreate, so the grid reloads whenever the user
        // comes back to this screen.
        new GetMerchantsDoctors(objectMechanismDetail.optInt("id")){
            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);
                Log.e("ob",object.toString());
                if (object.optInt("status")==200){
                    // setArray swaps the adapter's array and notifies by itself, so no extra
                    // refresh call is needed here.
                    detailAdapter.setArray(object.optJSONArray("data"));
                }
            }
        }.execute();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        detailAdapter = new DetailAdapter(this,array);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns in a vertical staggered grid, so items of different heights pack without
        // gaps between rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(detailAdapter);
        tv_hospital_name=findViewById(R.id.tv_hospital_name);
        tv_sub_hospital_name=findViewById(R.id.tv_sub_hospital_name);
        tv_item_location=findViewById(R.id.tv_item_location);
        tv_item_phone=findViewById(R.id.tv_item_phone);
        tv_ok=findViewById(R.id.tv_ok);
        iv_hospital=findViewById(R.id.iv_hospital);
        tv_hospital_name.setText(objectMechanismDetail.optString("name"));
        tv_item_location.setText(objectMechanismDetail.optString("street"));
        tv_item_phone.setText(objectMechanismDetail.optString("phone"));
        tv_ok.setOnClickListener(this);
        try{
        // A merchant without an "avatar" object makes optJSONObject return null. The resulting
        // NullPointerException is caught and the image view is left as it is.
        ImageUtil.load(this,objectMechanismDetail.optJSONObject("avatar").optString("url"),iv_hospital);}
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:{
                ConfirmV2Activity.show(this,objectMechanismDetail);

            }
            break;
        }
    }
    /**
     * Keeps a reference to whatever array it was last given; only setArray replaces it and
     * redraws.
     */
    private class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
        Activity activity;
        JSONArray array;

        public DetailAdapter(Activity activity,JSONArray array) {
            this.activity = activity;
            this.array=array;
        }
        public void setArray(JSONArray arr){
            array=arr;
            notifyDataSetChanged();
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_mechainsm_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setData(array.optJSONObject(position),position);
        }

        @Override
        public int getItemCount() {
            return  array.length();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iv_avatar;
            TextView tv_name;
            TextView tv_info;
            LinearLayout ll_item;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_info = (TextView) itemView.findViewById(R.id.tv_info);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }

            public void setData(final JSONObject object, final int position) {
                tv_name.setText(object.optString("name"));
                tv_info.setText(object.optString("title"));
                // Here "avatar" is read as a plain URL string, unlike the merchant header, where
                // it is an object holding "url".
                ImageUtil.loadCutToCircle(object.optString("avatar"), iv_avatar);
                ll_item.setOnClickListener(this);
                // The doctor id is stored as a boxed Integer tag, and onClick casts it back to
                // request that doctor's detail.
                ll_item.setTag(object.optInt("id"));
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_item:{
                        // Fetches the doctor's full record and opens the doctor screen only on
                        // status 200; otherwise the tap does nothing visible.
                        new GetMerchantDetail((Integer)view.getTag()){
                            @Override
                            protected void onPostExecute(JSONObject object) {
                                super.onPostExecute(object);
                                Log.e("object",object.toString());
                                if (object.optInt("status")==200){
                                    OptometryActivity.show(DetailAdapter.this.activity,OptometryActivity.DOCTOR,object.optJSONObject("data"));
                                }
                            }
                        }.execute();



                    }
                    break;

                }
            }

        }
    }
}
