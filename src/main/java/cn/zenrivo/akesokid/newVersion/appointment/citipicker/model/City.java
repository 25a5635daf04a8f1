package cn.zenrivo.akesokid.newVersion.appointment.citipicker.model;

import android.text.TextUtils;

/**
 * A city in the picker list: name, province, pinyin and code.
 */
public class City {
    private String name;
    private String province;
    private String pinyin;
    private String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /**
     * The upper-case first letter of the pinyin, which heads the city's section of the list.
     */
    public String getSection() {
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
    }
}
