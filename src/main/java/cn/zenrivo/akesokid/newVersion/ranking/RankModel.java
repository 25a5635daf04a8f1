/*
 * Holds one ranking entry: a child's outdoor time, step count, rank index, name, avatar, grade
 * text and a validity flag. Entries are built from a JSON item, refilled in place through
 * setValueFromObject, and passed between fragments as a Parcelable. Missing JSON keys fall back to
 * the field defaults: 0, empty text, "female" and false.
 */
package cn.zenrivo.akesokid.newVersion.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RankModel implements Parcelable {
    private int step_count = 0;//步数
    private int out_time = 0;
    private int child_id = 0;
    /**
     * 0 when absent from the JSON, so such an entry never fills a podium slot in RankFragment,
     * which checks for 1 to 3.
     */
    private int index = 0;//排名
    private String child_gender = "female";
    private String child_name = "";
    private String child_avatar = "";
    private String grade_cn = "";
    /**
     * Stays false unless the JSON says true. RankFragment uses it to choose between rank text and
     * no-data text.
     */
    private boolean valid = false;

    /**
     * Used for the reusable selfModel, which keeps the defaults until setValueFromObject fills it.
     */
    public RankModel() {

    }

    public RankModel(JSONObject jsonObject) {
        out_time = jsonObject.optInt("out_time", 0);
        child_id = jsonObject.optInt("child_id", 0);
        index = jsonObject.optInt("index", 0);
        child_name = jsonObject.optString("child_name", "");
        child_avatar = jsonObject.optString("child_avatar", "");
        grade_cn = jsonObject.optString("grade_cn", "");
        valid = jsonObject.optBoolean("valid", false);
        step_count = jsonObject.optInt("step_count", 0);
        child_gender = jsonObject.optString("child_gender", "female");
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, four strings, then one byte.
     * Changing either method requires changing the other.
     */
    protected RankModel(Parcel in) {
        out_time = in.readInt();
        child_id = in.readInt();
        index = in.readInt();
        step_count = in.readInt();
        child_gender = in.readString();
        child_name = in.readString();
        child_avatar = in.readString();
        grade_cn = in.readString();
        // The boolean travels as a byte, and any nonzero value reads back as true.
        valid = in.readByte() != 0;
    }

    public static final Creator<RankModel> CREATOR = new Creator<RankModel>() {
        @Override
        public RankModel createFromParcel(Parcel in) {
            return new RankModel(in);
        }

        @Override
        public RankModel[] newArray(int size) {
            return new RankModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(out_time);
        dest.writeInt(child_id);
        dest.writeInt(index);
        dest.writeInt(step_count);
        dest.writeString(child_gender);
        dest.writeString(child_name);
        dest.writeString(child_avatar);
        dest.writeString(grade_cn);
        dest.writeByte((byte) (valid ? 1 : 0));
    }

    public int getOut_time() {
        return out_time;
    }

    public int getChild_id() {
        return child_id;
    }

    public int getIndex() {
        return index;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getChild_avatar() {
        return child_avatar;
    }

    public String getGrade_cn() {
        return grade_cn;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getStep_count() {
        return step_count;
    }

    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }

    public String getChild_gender() {
        return child_gender;
    }

    public void setChild_gender(String child_gender) {
        this.child_gender = child_gender;
    }

    /**
     * Uses the same keys and defaults as the JSON constructor and overwrites every field. Nothing
     * from an earlier reply survives, which lets one instance be reused across fetches.
     */
    public void setValueFromObject(JSONObject jsonObject){
        out_time = jsonObject.optInt("out_time", 0);
        child_id = jsonObject.optInt("child_id", 0);
        index = jsonObject.optInt("index", 0);
        child_name = jsonObject.optString("child_name", "");
        child_avatar = jsonObject.optString("child_avatar", "");
        grade_cn = jsonObject.optString("grade_cn", "");
        valid = jsonObject.optBoolean("valid", false);
        child_gender = jsonObject.optString("child_gender", "female");
        step_count = jsonObject.optInt("step_count", 0);
    }

}
