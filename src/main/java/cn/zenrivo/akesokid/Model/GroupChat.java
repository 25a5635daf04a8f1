/*
 * Wraps a list of LogModel entries and implements Parcelable. Its CREATOR builds instances through
 * the Parcel constructor and creates typed arrays for newArray.
 */
package cn.zenrivo.akesokid.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradevik.chat.LogModel;

import java.util.ArrayList;

public class GroupChat implements Parcelable
{
	public static final Creator<GroupChat> CREATOR = new Creator<GroupChat>()
	{
		@Override
		public GroupChat createFromParcel(Parcel in)
		{
			return new GroupChat(in);
		}

		@Override
		public GroupChat[] newArray(int size)
		{
			return new GroupChat[size];
		}
	};
	public ArrayList<LogModel> models = new ArrayList<>();

	protected GroupChat(Parcel in)
	{
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up in
	 * models.
	 */
	public GroupChat(ArrayList<LogModel> models)
	{
		this.models = models;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}

	public ArrayList<LogModel> getModels()
	{
		return models;
	}

	public void setModels(ArrayList<LogModel> models)
	{
		this.models = models;
	}
}
