/*
 * Holds one of the user's appointments, built from a server JSON object and handed between the
 * appointment pages through a Parcel. Fields are set only by the two constructors and returned as
 * stored by the getters, so nothing here parses or checks them.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One of my appointments (v5 appoints). It is parcelable so the detail, cancel, edit and judge
 * pages can receive it as "show_model".
 */
public class MyAppointmentModel implements Parcelable {
    private String mid = ""; // 预约id
    private int organization_id = 0;
    private String organization_title = "";
    private String organization_address = "";
    private String code = ""; // 预约码
    private String child_name = "";
    private String phone = "";
    private String date = ""; // yyyy-MM-dd HH:mm

    /**
     * Missing keys fall back to 0 or an empty string. mid is the appointment's id as text.
     */
    public MyAppointmentModel(JSONObject jsonObject) {
        // The id is read as text, so a numeric id 42 becomes "42"; that string is what
        // DeleteAppointments puts at the end of its URL.
        mid = jsonObject.optString("id", "");
        // A numeric string is converted too, for example "9" gives 9; anything else gives 0.
        organization_id = jsonObject.optInt("organization_id", 0);
        organization_title = jsonObject.optString("organization_title", "");
        organization_address = jsonObject.optString("organization_address", "");
        code = jsonObject.optString("code", "");
        child_name = jsonObject.optString("child_name", "");
        phone = jsonObject.optString("phone", "");
        // The date keeps the server's text and MyAppointAdapter shows it as is, with no parsing or
        // time zone handling here.
        date = jsonObject.optString("date", "");
    }

    /**
     * The read order must match writeToParcel exactly.
     */
    protected MyAppointmentModel(Parcel in) {
        mid = in.readString();
        organization_id = in.readInt();
        organization_title = in.readString();
        organization_address = in.readString();
        code = in.readString();
        child_name = in.readString();
        phone = in.readString();
        date = in.readString();
    }

    /**
     * The unparceling side looks up this static field by the name CREATOR, so renaming it breaks
     * receiving "show_model".
     */
    public static final Creator<MyAppointmentModel> CREATOR = new Creator<MyAppointmentModel>() {
        @Override
        public MyAppointmentModel createFromParcel(Parcel in) {
            return new MyAppointmentModel(in);
        }

        @Override
        public MyAppointmentModel[] newArray(int size) {
            return new MyAppointmentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in the order the Parcel constructor reads them. A mismatch shifts
        // every later value, for example reading code into organization_address.
        dest.writeString(mid);
        dest.writeInt(organization_id);
        dest.writeString(organization_title);
        dest.writeString(organization_address);
        dest.writeString(code);
        dest.writeString(child_name);
        dest.writeString(phone);
        dest.writeString(date);
    }

    public String getMid() {
        return mid;
    }

    public int getOrganization_id() {
        return organization_id;
    }

    public String getOrganization_title() {
        return organization_title;
    }

    public String getOrganization_address() {
        return organization_address;
    }

    public String getCode() {
        return code;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDate() {
        return date;
    }
}
