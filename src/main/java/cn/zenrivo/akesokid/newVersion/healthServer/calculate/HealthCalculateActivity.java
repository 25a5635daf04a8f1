/*
 * Shows four calculator input rows whose option lists come from GetCalculatorSelector, and opens
 * the result screen with the chosen values. intArray holds the selected option index for each row.
 * The same array is handed to HealthCalculateAdapter, so a picker callback writes into it and
 * notifyDataSetChanged redraws the row from it. model stays null until the request succeeds, and
 * the calculate button does nothing before then.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.picker.CalculatePicker;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.result.HealthCalculateReslultActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthCalculateActivity extends Activity implements View.OnClickListener{
	private HealthCalculateModel model;
	private ListView listView ; 
	private HealthCalculateAdapter adapter ;
	/**
	 * Index 0 is the age-start row, 1 the re row, 2 the ctrl type row and 3 the health data row.
	 * Each starts at the first option. The adapter keeps this exact array, so replace its contents
	 * rather than the array itself, or the adapter will keep showing the old selections.
	 */
	private int intArray []= new int[]{0,0,0,0};
	public static void show(Activity context) {
		Intent intent = new Intent(context, HealthCalculateActivity.class);
		context.startActivity(intent);
	}
	public static void show(Context context) {
		Intent intent = new Intent(context, HealthCalculateActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthycalculate);
		initView();
		initSource() ;
	}
	private void initSource() {
		new GetCalculatorSelector(){
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// A failed request reaches here as the empty object from doInBackground. Its
				// status reads as 0, so it takes the toast branch.
				if (result.optInt("status") == 200) {
					Log.e("geshishi", result.toString());
					model = HealthCalculateModel.fromJsonToHealthCalculateModel(result.optJSONObject("data"));
					initListSource(model) ;
				}else {
					Toast.makeText(HealthCalculateActivity.this , result.optString("msg"), 0).show();
				}
			}
		}.execute() ;
	}
	private void initListSource(final HealthCalculateModel listModel) {
		listView= (ListView) findViewById(R.id.ac_calculate_lv) ;
		adapter = new HealthCalculateAdapter(listModel , HealthCalculateActivity.this,intArray) ;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The clicked row's position picks which option array to show. The same position
				// is later used to index intArray, so the case numbers must match the adapter's
				// row order.
				switch (position) {
				case 3:
					optionJsonString(listModel.getHealth_data_options(), position) ;
					break;
				case 2:
					optionJsonString(listModel.getCtrl_type_options(),position) ;
					break;
				case 1:
					optionJsonString(listModel.getRe_options(),position) ;
					break ;
				case 0:
					optionJsonString(listModel.getAge_start_options(),position) ;
					break ;
				}
			}
		});
	}
	/**
	 * Builds the picker labels for one row. Row 0's options are plain strings, while the other
	 * rows hold objects whose "key" is the label. position is final so the pick callback can
	 * record which row it belongs to.
	 */
	protected void optionJsonString(JSONArray optionJsonArray ,final int position) {
		try {
			String array[] = new String[optionJsonArray.length()] ;
			if (position == 0) {
				for (int i = 0; i <optionJsonArray.length(); i++) {
					array[i] =  optionJsonArray.getString(i) ;
				}
			}else {
				for (int i = 0; i <optionJsonArray.length(); i++) {
					JSONObject obj = optionJsonArray.getJSONObject(i) ;
					array[i] = obj.optString("key") ;
				}
			}
			CalculatePicker picker = new CalculatePicker(this , array);
			picker.setOnCalculatePickListener(new CalculatePicker.OnCalculatePickListener() {
				@Override
				public void onCalculatePickListener(String value, int position2) {
					// Stores the picker's reported index for this row. The adapter reads it back
					// both to show the label and to build the result extras.
					intArray[position] = position2 ;
					adapter.notifyDataSetChanged() ;
				}
			});
			picker.show() ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		findViewById(R.id.iv_calulate_back).setOnClickListener(this);
		findViewById(R.id.ac_calculate_bt).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_calulate_back:
			finish() ;
			break;
		case R.id.ac_calculate_bt:
			// Before the options have loaded there is nothing to index into, so the click is
			// ignored.
			if (model == null) {
				break;
			}
			Intent intent = new Intent(this , HealthCalculateReslultActivity.class);
			try {
				// Slot 0 is the age string. Slots 1 to 3 are each selected option's "value". Slots
				// 4 and 5 are the display "key" of the ctrl type and health data choices. The
				// fallbacks apply only when a field is absent from a selected object.
				String[] stringArray = new String[6];
				stringArray[0] = model.getAge_start_options().getString(intArray[0]) ;
				stringArray[1] = model.getRe_options().getJSONObject(intArray[1]).optString("value", "-0.5") ;
				stringArray[2] = model.getCtrl_type_options().getJSONObject(intArray[2]).optString("value", "9") ;
				stringArray[3] = model.getHealth_data_options().getJSONObject(intArray[3]).optString("value", "40") ;
				stringArray[4] = model.getCtrl_type_options().getJSONObject(intArray[2]).optString("key", getString(R.string.normal_glass)) ;
				stringArray[5] = model.getHealth_data_options().getJSONObject(intArray[3]).optString("key", getString(R.string.excellent)) ;
				for (int i = 0; i < stringArray.length; i++) {
					Log.e("geshishi", stringArray[i]);
				}
				intent.putExtra("getResult", stringArray) ;
				startActivity(intent); ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	
}
