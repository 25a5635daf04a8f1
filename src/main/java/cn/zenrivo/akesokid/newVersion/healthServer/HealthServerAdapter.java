/*
 * Turns each HealthServerModel in a list into a row with a coloured block, title, description,
 * current price on a coloured badge, a struck-through earlier price and an icon. The adapter keeps
 * the caller's list reference, and getCount reads the list's size at each call.
 */
package cn.zenrivo.akesokid.newVersion.healthServer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.util.LinkedList;

public class HealthServerAdapter extends BaseAdapter{
	private LinkedList<HealthServerModel> source;
	private Context context;
	public HealthServerAdapter(LinkedList<HealthServerModel> source,Context context){
		this.source = source;
		this.context = context;
	}
	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh cell on every call without reusing convertView, which is why the ViewHolder
	 * lint warning is suppressed. The model's colour fields are colour resource ids, resolved here
	 * through the cell's resources.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		@SuppressLint("ViewHolder") View cell = LayoutInflater.from(context).inflate(R.layout.item_serverhealth_cell,parent,false);
		//背景
		TextView backviewTextView = (TextView) cell.findViewById(R.id.textView21);
		TextView tvTextView = (TextView) cell.findViewById(R.id.textView22);
		TextView inforTextView = (TextView) cell.findViewById(R.id.textView23);
		TextView nowmoneyTextView = (TextView) cell.findViewById(R.id.textView24);
		TextView beforemoneyTextView = (TextView) cell.findViewById(R.id.textView25);
		ImageView iv = (ImageView) cell.findViewById(R.id.ac_server_im);
		
		// mutate() gives this cell its own drawable state, so setColor does not tint the other
		// views that share the same background resource.
		GradientDrawable gradientDrawable = (GradientDrawable)backviewTextView.getBackground().mutate();
		gradientDrawable.setColor(cell.getResources().getColor(source.get(position).getBackColor()));
		
		tvTextView.setText(source.get(position).getTitleStr());
		inforTextView.setText(source.get(position).getInforStr());
		nowmoneyTextView.setText(source.get(position).getNowMonetStr());
		GradientDrawable gradientDrawable2 = (GradientDrawable)nowmoneyTextView.getBackground().mutate();
		gradientDrawable2.setColor(cell.getResources().getColor(source.get(position).getMoneyBackColor()));
		// The second entry in the list activity passes an empty string here, so its struck-through
		// view shows no text.
		beforemoneyTextView.setText(source.get(position).getBeforeMonetStr());
		beforemoneyTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		iv.setImageResource(source.get(position).getImageId());
		return cell;
	}

}
