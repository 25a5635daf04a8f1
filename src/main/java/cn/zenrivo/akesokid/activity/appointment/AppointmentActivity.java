/*
 * Shows a child's appointments in a list that can be filtered by state, paged and cancelled, and
 * opens LocationActivity from two buttons. Pages come from GetChildAppointment tasks keyed by the
 * child's id, a 1-based page and a numeric type, and land in the shared array field. That array
 * feeds two views: a RecyclerView through AppointmentListAdapter inside a pull-to-refresh layout,
 * and a ListView through the inner ListAdapter, whose rows offer cancellation through
 * DeleteCancleChildAppointment. Tab clicks and successful cancels reload page 1 through
 * getAppointments, the pull layout drives refresh and load-more, and onResume reloads page 1 into
 * the ListView.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.adapter.AppointmentListAdapter;
import cn.zenrivo.akesokid.constant.waterdroplistview.view.WaterDropListView;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.thread.DeleteCancleChildAppointment;
import cn.zenrivo.akesokid.thread.GetChildAppointment;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the search, next and three tab views by id; the back button gets its own
 * listener in onCreate.
 */
public class AppointmentActivity extends Activity implements OnClickListener{
	WaterDropListView waterDropListView;
	ListAdapter listAdapter;
	LinearLayout ll_water,ll_location,ll_nodata;
	ListView lv_list;

	SharedPreferences sharedPreferences;
	/**
	 * Read once from the "test" preferences in onCreate; an absent entry leaves it empty.
	 */
	String token = "";

	ImageView iv_search;

	TextView tv_next,tv_complete,tv_confirmed,tv_all;
	
	/**
	 * Rows shared by both adapters: refresh, getAppointments and onResume replace this object,
	 * while the first load and load-more append to it, so after a replacement the new reference
	 * must be passed to each adapter.
	 */
	JSONArray array = new JSONArray();
	
	JSONArray arrayComplete = new JSONArray();
	
	JSONArray arrayNotComplete = new JSONArray();
	
	/**
	 * Last page requested, starting at 1; load-more raises it before the request and lowers it
	 * again when that request fails.
	 */
	int page = 1;
	
	/**
	 * True only while the complete tab is selected; separateArray takes the same kind of flag to
	 * choose which half to return.
	 */
	boolean isComplete = false;

	/**
	 * Filter sent with each request and to AppointmentListAdapter: the all tab sets 1, the
	 * confirmed tab 3 and the complete tab 4.
	 */
	int type = 1;

	AppointmentListAdapter appointmentListAdapter;
	RecyclerView recyclerView;
	PtrClassicFrameLayout ptrClassicFrameLayout;


	/**
	 * Wraps appointmentListAdapter for the pull layout's header and footer, so
	 * notifyDataSetChanged is called on this wrapper.
	 */
	RecyclerAdapterWithHF mAdapter;
	/**
	 * Starts this screen from an activity; the Context overload below does the same from any
	 * context.
	 */
	public static void show(Activity activity) {
		Intent intent = new Intent(activity, AppointmentActivity.class);
		activity.startActivity(intent);
	}
	public static void show(Context activity) {
		Intent intent = new Intent(activity, AppointmentActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Message what 1 ends the water-drop list's refresh and 2 ends its load-more; other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					waterDropListView.stopRefresh();
					break;
				case 2:
					waterDropListView.stopLoadMore();
					break;
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apartment);

		sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_water = (LinearLayout) findViewById(R.id.ll_water);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		lv_list= (ListView) findViewById(R.id.lv_list);
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		View view = View.inflate(this, R.layout.list_foot_apart, null);
		lv_list.addFooterView(view);
		// The adapter starts on the same empty array object as the field but keeps its own
		// reference, so later replacements reach it only through setdata.
		listAdapter = new ListAdapter(array,this);
		lv_list.setAdapter(listAdapter);
		
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.test_recycler_view_frame);
		appointmentListAdapter = new AppointmentListAdapter(this, new JSONArray(), this,
				ptrClassicFrameLayout);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mAdapter = new RecyclerAdapterWithHF(appointmentListAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		recyclerView.setAdapter(mAdapter);

		// Load-more starts enabled; loadMoreComplete(false) after an empty page turns it off until
		// a later call passes true.
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The request starts 500 ms after the pull; refreshComplete then runs on both
				// success and an error message, but is skipped when the callback throws.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// A pull-to-refresh always restarts at page 1. It replaces the shared array
						// with the returned page and hands that to the adapter.
						page = 1;
						new GetChildAppointment(
								ZenrivoKidsApplication.getApp().getChildInfo()
										.getId(), page,type) {
							protected void onPostExecute(JSONObject result) {
								super.onPostExecute(result);
								try {
									if (result.optInt("code") == 200
											&& result.optInt("status") == 200) {
										array = result.optJSONArray("data");
										appointmentListAdapter.setArray(array);
										appointmentListAdapter.setType(type);
										mAdapter.notifyDataSetChanged();
										// Passing true turns load-more back on in case an earlier
										// empty page had turned it off.
										ptrClassicFrameLayout.loadMoreComplete(true);
									} else {
										Toast.makeText(AppointmentActivity.this,
												result.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}

									ptrClassicFrameLayout.refreshComplete();
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.execute();
					}
				}, 500);
			}
		}
		);

		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {

				// Load-more waits 1500 ms before requesting.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: with page at 2 this asks for page 3; an empty successful reply
						// sets hasMore false and stops further loading, while an error code or
						// exception sets page back to 2 and leaves hasMore true so the next pull
						// retries page 3.
						page = page + 1;
						new GetChildAppointment(
								ZenrivoKidsApplication.getApp().getChildInfo()
										.getId(), page,type) {
							protected void onPostExecute(JSONObject result) {
								super.onPostExecute(result);
								boolean hasMore = true;
								try {
									if (result.optInt("code") == 200
											&& result.optInt("status") == 200) {

										JSONArray ar = result
												.optJSONArray("data");
										// When data is absent ar is null, so length() throws and
										// the catch rolls the page back.
										hasMore = ar.length() > 0;
										for (int i = 0; i < ar.length(); i++) {
											// Appends so earlier pages stay in the array object
											// the adapters already hold.
											array.put(ar.getJSONObject(i));
										}
										appointmentListAdapter.setArray(array
												);
										appointmentListAdapter.setType(type);
										mAdapter.notifyDataSetChanged();

									} else {
										page = page - 1;
										Toast.makeText(AppointmentActivity.this,
												result.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									page = page - 1;
									e.printStackTrace();
								}
								ptrClassicFrameLayout.loadMoreComplete(hasMore);
							};
						}.execute();
					}
				}, 1500);
			}
		});
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_confirmed = (TextView) findViewById(R.id.tv_confirmed);
		tv_confirmed.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		// When checkLanguage returns true, the three tab labels shrink to 12 sp.
		if(LanguageUtil.checkLanguage()){
			tv_all.setTextSize(12);
			tv_complete.setTextSize(12);
			tv_confirmed.setTextSize(12);
		}
		ll_water.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		// First load appends page 1 of the current type into the still-empty array and checks only
		// code, not status; onResume also runs after onCreate, so a second page-1 request goes out
		// too and the two replies may arrive in either order.
		new GetChildAppointment(
				ZenrivoKidsApplication.getApp().getChildInfo()
						.getId(), page,type) {
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				try {
					if (result.optInt("code") == 200
							) {

						JSONArray ar = result
								.optJSONArray("data");
						for (int i = 0; i < ar.length(); i++) {
							array.put(ar.getJSONObject(i));
						}
						appointmentListAdapter.setArray(array
						);
						appointmentListAdapter.setType(type);
						mAdapter.notifyDataSetChanged();

					}
					ptrClassicFrameLayout.refreshComplete();

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.execute();


	}
	
	@Override
	public void onClick(View v) {
		// Each tab repaints the three segmented labels so only the chosen one has the filled
		// background and white text, then clears array and resets page before getAppointments, so
		// a failed reload shows an empty list instead of the previous tab's rows.
		switch (v.getId()) {
		case R.id.iv_search:
			// 跳到附近的预约门店页面
			LocationActivity.show(this);
			break;
		case R.id.tv_next:
			LocationActivity.show(this);
			break;
		case R.id.tv_all:
			tv_complete.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_right));
			tv_complete.setTextColor(getResources().getColor(R.color.text_black));
			tv_all.setBackground(getResources().getDrawable(R.drawable.click_text_blue_left));
			tv_all.setTextColor(getResources().getColor(R.color.white));
			tv_confirmed.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_center));
			tv_confirmed.setTextColor(getResources().getColor(R.color.text_black));
			isComplete = false;
			array = new JSONArray();
			page = 1;
			type =1;
			getAppointments(type);
			break;
		case R.id.tv_complete:
			tv_all.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_left));
			tv_all.setTextColor(getResources().getColor(R.color.text_black));
			tv_complete.setBackground(getResources().getDrawable(R.drawable.click_text_blue_right));
			tv_complete.setTextColor(getResources().getColor(R.color.white));
			tv_confirmed.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_center));
			tv_confirmed.setTextColor(getResources().getColor(R.color.text_black));

			isComplete = true;
			array = new JSONArray();
			page = 1;
			type =4;
			getAppointments(type);
			break;

		case R.id.tv_confirmed:
			tv_complete.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_right));
			tv_complete.setTextColor(getResources().getColor(R.color.text_black));
			tv_all.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_left));
			tv_all.setTextColor(getResources().getColor(R.color.text_black));
			tv_confirmed.setBackground(getResources().getDrawable(R.drawable.click_text_blue_center));
			tv_confirmed.setTextColor(getResources().getColor(R.color.white));
			isComplete = false;
			array = new JSONArray();
			page = 1;
			type =3;
			getAppointments(type);
			break;
		default:
			break;
		}
		
		

	}



	/**
	 * ListView adapter reading rows straight from its own array reference, one JSON object per
	 * row, each expected to carry a merchant object and an id.
	 */
	class ListAdapter extends BaseAdapter{

		LayoutInflater mInflater;
		Context context;
		JSONArray array;
		public ListAdapter(JSONArray array, Context context){
			this.array = array;
			mInflater = LayoutInflater.from(context);
			this.context = context;
			
		}
		private void setdata(JSONArray array){
			this.array = array;
		}
		/**
		 * Returns the held array, or a new empty one when it is null.
		 */
		public JSONArray getArray(){
			if (array!=null){
				return array;
			}
			return new JSONArray();
		}

		
		@Override
		public int getCount() {
			// The footer added in onCreate is counted by the ListView's wrapping adapter, not
			// here.
			return array.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; getView reads the row from array directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Row views are held in adapter fields and looked up again on every getView, so they point
		 * only at the row being bound at that moment; listeners capture position instead.
		 */
		TextView tv_name,tv_position,tv_cancel,tv_time;
		ImageView iv_logo;
		LinearLayout ll_content;
		private TextView tv_phone_num;
		private TextView tv_subtitle;


		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView passes no recycled view.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.list_item_appointment,null);
				
			}

			final JSONObject re;
			re = array.optJSONObject(position).optJSONObject("merchant");
			
			// start_at is split on "T" and the first piece shown, so "YYYY-MM-DDThh:mm" shows
			// "YYYY-MM-DD", and a value without T shows whole.
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			// 只显示日期部分
			tv_time.setText(array.optJSONObject(position).optString("start_at").split("T")[0]);
			
			ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			tv_phone_num = (TextView) convertView.findViewById(R.id.tv_phone_num);
			tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			// A new listener is set on each bind so the captured position matches the row now
			// shown.
			tv_cancel.setOnClickListener(new OnClickListener() {
				
				

				@Override
				public void onClick(View v) {
					try {
						// show() comes before setContentView because AlertDialog installs its own
						// layout when first shown, which would replace a layout set earlier.
						final AlertDialog alertDialog = new AlertDialog.Builder(AppointmentActivity.this).create();
						alertDialog.show();
						Window window = alertDialog.getWindow();
						window.setContentView(R.layout.dialog_cancle);
						TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
						ImageView iv_clear = (ImageView) window.findViewById(R.id.iv_clear);
						iv_clear.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						tv_confirm.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// getInt throws when the row has no id; the catch swallows it
									// and no request is sent.
									new DeleteCancleChildAppointment(ZenrivoKidsApplication.getApp().getChildInfo().getId(),array.optJSONObject(position).getInt("id")){
										@Override
										protected void onPostExecute(JSONObject result) {
											super.onPostExecute(result);
											// On success page 1 of the current type is reloaded
											// and the dialog closes; on failure the message is
											// shown and the dialog stays open for another try.
											if (result.optInt("code") == 200
													&& result.optInt("status") == 200) {
												getAppointments(type);
												alertDialog.dismiss();

											}else{
												Toast.makeText(AppointmentActivity.this,result.optString("msg"),Toast.LENGTH_SHORT).show();
											}

										}
									}.execute();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});


					} catch (Exception e) {
						e.printStackTrace();
					}

					
				}
			});
			tv_name.setText(re.optString("brand_name"));
			tv_subtitle.setText(re.optString("name"));
			tv_position.setText(re.optString("address"));
			tv_phone_num.setText(re.optString("phone"));
			// An empty avatar skips Picasso, leaving whatever image the view already holds.
			String url = re.optString("avatar");
			if(url != null && !url.equals("")){
				Picasso.with(context).load(url).into(iv_logo);
			}
			
			return convertView;
		}
	}
		
	/**
	 * Runs on each return to the screen and right after onCreate, reloading page 1 of the current
	 * type; it replaces array and resets page but updates only the ListView adapter, so the
	 * recycler keeps the reference it was last given. An absent data array makes getJSONArray
	 * throw, which the catch logs.
	 */
	protected void onResume() {
		super.onResume();
		// Page start and the matching end in onPause use the same page name so the analytics
		// session pairs up.
		TCAgent.onPageStart(AppointmentActivity.this, "预约验光");
		new GetChildAppointment(
				ZenrivoKidsApplication.getApp().getChildInfo()
						.getId(), 1,type) {
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				try {
					if (result.optInt("code") == 200
							&& result.optInt("status") == 200) {

						array = result.getJSONArray("data");
						page = 1;

						listAdapter.setdata(array);
						listAdapter.notifyDataSetChanged();

					}else{
						Toast.makeText(AppointmentActivity.this,result.optString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();

	
	};

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(AppointmentActivity.this, "预约验光");
	}
	/**
	 * The parameter shadows the field, and each caller passes the field. It always fetches page 1,
	 * replaces array and updates both adapters; page is left untouched, since tab clicks reset it
	 * before calling.
	 */
	private void getAppointments(final int type){
		new GetChildAppointment(
				ZenrivoKidsApplication.getApp().getChildInfo()
						.getId(), 1,type) {
			protected void onPostExecute(JSONObject result) {

				if (result.optInt("code") == 200) {

					try {
						if (result.optInt("code") == 200

								) {
							array = result.optJSONArray("data");

							appointmentListAdapter.setArray(result
									.optJSONArray("data"));
							appointmentListAdapter.setType(type);

							mAdapter.notifyDataSetChanged();
							listAdapter.setdata(array);
							listAdapter.notifyDataSetChanged();
							// true turns load-more back on for the fresh list.
							ptrClassicFrameLayout.loadMoreComplete(true);
						}

						ptrClassicFrameLayout.refreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// On a non-200 code both adapters get the current array, which a tab click has
					// just emptied, so the lists clear; after a cancel the previous rows stay.
					appointmentListAdapter.setArray(array);
					appointmentListAdapter.setType(type);
					mAdapter.notifyDataSetChanged();
					listAdapter.setdata(array);
					listAdapter.notifyDataSetChanged();
					Toast.makeText(AppointmentActivity.this, result.optString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			};
		}.execute();
	}
	/**
	 * Splits array by state: rows whose state is "done" go to arrayComplete and all others,
	 * including rows without a state, to arrayNotComplete; both fields are rebuilt on each call
	 * and the flag picks which one is returned.
	 */
	private JSONArray separateArray(boolean isComplet){
		arrayComplete = new JSONArray();
		arrayNotComplete = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if(array.optJSONObject(i).optString("state").equals("done")){
				arrayComplete.put(array.optJSONObject(i));
			}else{
				arrayNotComplete.put(array.optJSONObject(i));
			}
		}
		if (isComplet){
			return arrayComplete;
		}else{
			return arrayNotComplete;
		}
	}


}
