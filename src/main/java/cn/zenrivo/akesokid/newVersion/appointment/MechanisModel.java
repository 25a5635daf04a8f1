/*
 * Holds one appointment-taking organization built from a server JSON object, and moves it between
 * screens through a Parcel. Its fields are private and set only by the two constructors, so a
 * model never changes once built.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One organization that takes appointments. It is parcelable so the booking form can receive it
 * as "show_model".
 */
public class MechanisModel implements Parcelable {
    private int id = 0;
    private String title = ""; // 机构名称
    private String cate_name = ""; // 机构类型
    private String address = "";
    private int appointments_count = 0; // 已预约人数

    /**
     * Missing keys fall back to 0 or an empty string.
     */
    public MechanisModel(JSONObject jsonObject) {
        // optInt also converts a numeric string, so "id":"15" gives 15, while a value that is not
        // a number gives the fallback 0.
        id = jsonObject.optInt("id", 0);
        title = jsonObject.optString("title", "");
        cate_name = jsonObject.optString("cate_name", "");
        address = jsonObject.optString("address", "");
        appointments_count = jsonObject.optInt("appointments_count", 0);
    }

    /**
     * The read order must match writeToParcel exactly.
     */
    protected MechanisModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        cate_name = in.readString();
        address = in.readString();
        appointments_count = in.readInt();
    }

    /**
     * Android finds this factory through the static field named CREATOR when unparceling, so the
     * name must stay.
     */
    public static final Creator<MechanisModel> CREATOR = new Creator<MechanisModel>() {
        @Override
        public MechanisModel createFromParcel(Parcel in) {
            return new MechanisModel(in);
        }

        @Override
        public MechanisModel[] newArray(int size) {
            return new MechanisModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five values go out in a fixed order: an int, three strings, then an int. A new field
        // must be written here and read at the same place in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(cate_name);
        dest.writeString(address);
        dest.writeInt(appointments_count);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getAddress() {
        return address;
    }

    public int getAppointments_count() {
        return appointments_count;
    }
}
