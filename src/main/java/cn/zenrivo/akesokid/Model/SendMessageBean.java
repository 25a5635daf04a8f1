/*
 * Carries one consultation message about a child, with the doctor and service details that go with
 * it, and is Serializable so the whole bean can be passed along at once. The setters store raw
 * values. Two yes/no getters turn a stored code into a short display prefix. toString joins those
 * prefixes with the other text fields to build the multi-line message body.
 */
package cn.zenrivo.akesokid.Model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization covers every field here, so the List set into imageList must itself
 * be a serializable implementation for the bean to serialize.
 */
public class SendMessageBean implements Serializable {
    //描述
    private String helpExplain;
    //孩子是否看过医院
    private String isGoHospital;
    //孩子是否用过药
    private String isBuyMedicine;
    //既往病史
    private String illHistoryValue;
    //既往病史key
    private String illHistoryKey;
    //平均星级
    private String starAvg;
    //孩子基本信息
    private String childInfo;
    //孩子id
    private String childId;
    //医生id
    private String doctorId;
    //医生姓名
    private String doctorName;

    private String serviceDeadLine;

    private String workingYears;
    private String doctorIdAvatar;
    private String brandName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }

    public String getDoctorIdAvatar() {
        return doctorIdAvatar;
    }

    public void setDoctorIdAvatar(String doctorIdAvatar) {
        this.doctorIdAvatar = doctorIdAvatar;
    }

    public String getServiceDeadLine() {
        return serviceDeadLine;
    }

    public void setServiceDeadLine(String serviceDeadLine) {
        this.serviceDeadLine = serviceDeadLine;
    }

    //孩子病情开始时间
    private String illStartAt;
    //照片
    private List<String> imageList;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(String childInfo) {
        this.childInfo = childInfo;
    }

    public String getStarAvg() {
        return starAvg;
    }

    public void setStarAvg(String starAvg) {
        this.starAvg = starAvg;
    }

    public String getIllHistoryKey() {
        return illHistoryKey;
    }

    public void setIllHistoryKey(String illHistoryKey) {
        this.illHistoryKey = illHistoryKey;
    }

    public String getIllHistoryValue() {
        return illHistoryValue;
    }

    public void setIllHistoryValue(String illHistoryValue) {
        this.illHistoryValue = illHistoryValue;
    }

    /**
     * Returns the prefix 没有 only when the stored code is exactly "0". A null, "1" or any other
     * value gives an empty string, so toString then reads 去过医院 as an affirmative. The raw code
     * cannot be read back through this getter.
     */
    public String getIsGoHospital() {
        if ("0".equals(isGoHospital)) {
            return "没有";
        } else {
            return "";
        }
    }

    public void setIsGoHospital(String isGoHospital) {
        this.isGoHospital = isGoHospital;
    }

    /**
     * Follows the same mapping as getIsGoHospital. TextUtils.equals accepts null, so an unset
     * value also yields the empty prefix.
     */
    public String getIsBuyMedicine() {
        if (TextUtils.equals(isBuyMedicine,"0")) {
            return "没有";
        } else {
            return "";
        }
    }

    public void setIsBuyMedicine(String isBuyMedicine) {
        this.isBuyMedicine = isBuyMedicine;
    }

    public String getHelpExplain() {
        return helpExplain;
    }

    public void setHelpExplain(String helpExplain) {
        this.helpExplain = helpExplain;
    }

    public String getIllStartAt() {
        return illStartAt;
    }

    public void setIllStartAt(String illStartAt) {
        this.illStartAt = illStartAt;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String toString() {
        // Builds five lines, and any null field prints as the text null through string
        // concatenation. Example: with isGoHospital "0" and isBuyMedicine "1", the third line
        // becomes 没有去过医院，买过药品，. illHistoryValue is shown, but illHistoryKey, the doctor, child id,
        // star, service and image fields are not.
        return this.childInfo + "\n" +
                 "患病历史:" + this.illHistoryValue + "\n" +
                this.getIsGoHospital()+"去过医院，"+this.getIsBuyMedicine()+"买过药品，"+"\n" +
                "患病起始时间:" + this.illStartAt + "\n" +
                "病情描述：" + this.helpExplain;
    }
}
