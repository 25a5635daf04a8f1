/*
 * Supplies the four fixed rows of the calculator screen. Each row shows a title and the label of
 * the option currently selected for it. The labels are read from the model, using the index stored
 * in the activity's shared intArray. Row 0 reads a plain string, and rows 1 to 3 read the "key" of
 * a JSON object, falling back to a string resource when "key" is absent.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import org.json.JSONException;

public class HealthCalculateAdapter extends BaseAdapter {
	private HealthCalculateModel model ;
	private Context context ;
	/**
	 * This is the same array the activity writes to, so notifyDataSetChanged is enough to show a
	 * new selection.
	 */
	private int[] intArray;
	public HealthCalculateAdapter(HealthCalculateModel model2, Context context, int[] intArray) {
		this.model = model2 ;
		this.context = context ;
		this.intArray = intArray ;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  View view = LayoutInflater.from(context).inflate(R.layout.item_healthcalculate_cell, parent,false)  ;
		  // The title order must match the activity's click switch and the intArray slots.
		  String[] stringItem = new String[]{context.getResources().getString(R.string.bad_eye_time) , context.getResources().getString(R.string.bad_eye_value) , context.getResources().getString(R.string.bad_eye_way) , context.getResources().getString(R.string.bad_eye_suggest)};
		  TextView tv_item_calculate_title=(TextView) view.findViewById(R.id.item_calculate_title_tv) ;
		  tv_item_calculate_title.setText(stringItem[position]);
		  try {
			  // Only this row's text is looked up. If that lookup throws, this row's value is
			  // left empty.
			  String infor;
			  if (position == 0) {
				  infor = model.getAge_start_options().getString(intArray[0]);
			  } else if (position == 1) {
				  infor = model.getRe_options().getJSONObject(intArray[1]).optString("key" , context.getResources().getString(R.string.fifteen_number));
			  } else if (position == 2) {
				  infor = model.getCtrl_type_options().getJSONObject(intArray[2]).optString("key" , context.getResources().getString(R.string.normal_glass));
			  } else {
				  infor = model.getHealth_data_options().getJSONObject(intArray[3]).optString("key" , context.getResources().getString(R.string.excellent));
			  }
			TextView tv_item_calculate_infor=(TextView) view.findViewById(R.id.item_calculate_infor_tv) ;
			tv_item_calculate_infor.setText(infor); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view ;
	}
	@Override
	public int getCount() {
		// Four rows, matching the four titles and the four intArray slots. A larger count would
		// index past the end of stringItem.
		return 4 ;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

}
