/*
 * Represents a user's profile, device, children, sharing state, family and school details, and
 * converts them to and from org.json objects. fromJsonToUser reads every key with opt* getters, so
 * an absent key falls back to the library default rather than the field initialiser. Nested eye
 * data and merchant objects are passed to their own converters only when an object is present.
 * fromUserToObject writes the values back through the getters, so getters that transform or
 * substitute a value decide what gets stored.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {

    /**
     * These defaults (-1 for id, height, weight, continuation and health_plan, empty strings for
     * text) hold only for a User made with new User(). Parsing replaces them with 0, false, an
     * empty string or null when a key is missing.
     */
    private int id = -1;
    private String name = "";
    private int height = -1;
    private int weight = -1;
    private String mobile = "";
    private String location = "";
    private String location_str = "";
    private String job = "";
    private String membership_duration = "";
    private String birthday = "";
    private String gender = "";
    private String email = "";
    private String avatar = "";
    private String latest_device_mac = "";
    private String latest_device_uuid = "";
    private boolean has_device = false;
    private int continuation = -1;
    /**
     * Starts as an empty array, but setChildren and fromJsonToUser can replace it with null when
     * the JSON has no children array, so getChildren may return null.
     */
    private JSONArray children = new JSONArray();
    private String last_sign_in_at = "";
    private boolean mobile_confirmed = false;
    private String created_at = "";
    /**
     * Stays null unless the parsed JSON held an eye_data object, so getEyeData can return null.
     */
    private EyeData eyeData;
    /**
     * Has no initialiser. getLast_upload_at substitutes a fixed timestamp string whenever this is
     * null or empty.
     */
    private String last_upload_at;
    private boolean has_new_msg = false;
    /**
     * Stays null unless the parsed JSON held a current_merchant object.
     */
    private CurrentMerchant currentMerchant;
    private boolean is_shared = false;
    /**
     * Null until it is set. fromJsonToUser stores whatever optJSONArray returns, which is null
     * when shared_users is absent or is not an array.
     */
    private JSONArray shared_users;
    private String from_city = "";

    private String device_type = "";

    public int getHealth_plan() {
        return health_plan;
    }

    public void setHealth_plan(int health_plan) {
        this.health_plan = health_plan;
    }

    public String getDevice_type() {

        return device_type;

    }

    public void setDevice_type(String device_type) {

        this.device_type = device_type;

    }

    // 父母 学校属性字段

    // 父亲 od字段
    private String father_od = "";
    // 父亲 os字段
    private String father_os = "";
    // 母亲 od字段
    private String mother_od = "";
    // 母亲 os字段
    private String mother_os = "";

    // 学校
    private String school = "";

    // 学校地址
    private String school_address = "";

    // 班级
    private String school_class = "";

    // 儿童相关信息完整度
    private int integrity = 0;

    /**
     * -1 marks an unset plan only for constructed users. A parsed user without health_plan gets 0
     * from optInt.
     */
    private int health_plan = -1;

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public String getFrom_city() {
        return from_city;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public String getSchool_address() {
        return school_address;
    }

    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }

    public String getSchool_class() {
        return school_class;
    }

    public void setSchool_class(String school_class) {
        this.school_class = school_class;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getFather_od() {
        return father_od;
    }

    public void setFather_od(String father_od) {
        this.father_od = father_od;
    }

    public String getFather_os() {
        return father_os;
    }

    public void setFather_os(String father_os) {
        this.father_os = father_os;
    }

    public String getMother_od() {
        return mother_od;
    }

    public void setMother_od(String mother_od) {
        this.mother_od = mother_od;
    }

    public String getMother_os() {
        return mother_os;
    }

    public void setMother_os(String mother_os) {
        this.mother_os = mother_os;
    }

    public boolean isHas_new_msg() {
        return has_new_msg;
    }

    public void setHas_new_msg(boolean has_new_msg) {
        this.has_new_msg = has_new_msg;
    }

    public CurrentMerchant getCurrentMerchant() {
        return currentMerchant;
    }

    // merchant与user关联
    public void setCurrentMerchant(CurrentMerchant currentMerchant) {
        this.currentMerchant = currentMerchant;
    }

    public boolean isIs_shared() {
        return is_shared;
    }

    public void setIs_shared(boolean is_shared) {
        this.is_shared = is_shared;
    }

    public JSONArray getShared_users() {
        return shared_users;
    }

    public void setShared_users(JSONArray shared_users) {
        this.shared_users = shared_users;
    }

    /**
     * Never returns null or an empty string: both cases give the fixed string "2000-00-01 00:00:01
     * +0800", and any other stored value is returned as it is. fromUserToObject writes this
     * getter's result, so the substitute is what gets serialized for a user with no upload time.
     */
    public String getLast_upload_at() {
        if (last_upload_at == null) {
            return "2000-00-01 00:00:01 +0800";
        }
        else if (last_upload_at.length() == 0) {
            return "2000-00-01 00:00:01 +0800";
        }
        else {
            return last_upload_at;
        }
    }

    public void setLast_upload_at(String last_upload_at) {
        this.last_upload_at = last_upload_at;
    }

    public EyeData getEyeData() {
        return eyeData;
    }

    public void setEyeData(EyeData eyeData) {
        this.eyeData = eyeData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads the same field as getHas_device. fromUserToObject uses the get form, so both must keep
     * returning has_device.
     */
    public boolean isHas_device() {
        return has_device;
    }

    public String getLast_sign_in_at() {
        return last_sign_in_at;
    }

    public void setLast_sign_in_at(String last_sign_in_at) {
        this.last_sign_in_at = last_sign_in_at;
    }

    public boolean isMobile_confirmed() {
        return mobile_confirmed;
    }

    public void setMobile_confirmed(boolean mobile_confirmed) {
        this.mobile_confirmed = mobile_confirmed;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public JSONArray getChildren() {
        return children;
    }

    public void setChildren(JSONArray children) {
        this.children = children;
    }

    public String getLatest_device_uuid() {
        return latest_device_uuid;
    }

    public void setLatest_device_uuid(String latest_device_uuid) {
        this.latest_device_uuid = latest_device_uuid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean getHas_device() {
        return has_device;
    }

    public void setHas_device(boolean has_device) {
        this.has_device = has_device;
    }

    public int getContinuation() {
        return continuation;
    }

    public void setContinuation(int continuation) {
        this.continuation = continuation;
    }

    /**
     * getUserId and setUserId are aliases for id. fromJsonToUser fills it through setUserId and
     * fromUserToObject reads it through getId, so both pairs must keep pointing at the same field.
     */
    public int getUserId() {
        return id;
    }

    public void setUserId(int userId) {
        this.id = userId;
    }


    public String getName() {

        return name;

    }

    public void setName(String name) {

        this.name = name;

    }

    public int getHeight() {

        return height;

    }

    public void setHeight(int height) {

        this.height = height;

    }

    public int getWeight() {

        return weight;

    }

    public void setWeight(int weight) {

        this.weight = weight;

    }

    public String getLocation() {

        return location;

    }

    public void setLocation(String location) {

        this.location = location;

    }

    public String getLocation_str() {

        return location_str;

    }

    public void setLocation_str(String location_str) {

        this.location_str = location_str;

    }

    public String getJob() {

        return job;

    }

    public void setJob(String job) {

        this.job = job;

    }

    public String getMembership_duration() {

        return membership_duration;

    }

    public void setMembership_duration(String membership_duration) {

        this.membership_duration = membership_duration;

    }

    public String getBirthday() {

        return birthday;

    }

    public void setBirthday(String birthday) {

        this.birthday = birthday;

    }

    public String getGender() {

        return gender;

    }

    public void setGender(String gender) {

        this.gender = gender;

    }

    public String getEmail() {

        return email;

    }

    public void setEmail(String email) {

        this.email = email;

    }

    public String getAvatar() {

        return avatar;

    }

    public void setAvatar(String avatar) {

        this.avatar = avatar;

    }

    public String getLatest_device_mac() {

        return latest_device_mac;

    }

    public void setLatest_device_mac(String latest_device_mac) {

        this.latest_device_mac = latest_device_mac;

    }

    /**
     * Builds a fresh User with one setter per key. For a missing key, optString gives an empty
     * string, optInt 0, optBoolean false and optJSONArray null, so JSON without an id yields id 0,
     * not -1. A null jsonObject makes the first opt call throw NullPointerException.
     */
    public static User fromJsonToUser(JSONObject jsonObject) {

        User theUser = new User();

        theUser.setAvatar(jsonObject.optString("avatar"));
        theUser.setBirthday(jsonObject.optString("birthday"));
        theUser.setChildren(jsonObject.optJSONArray("children"));
        // optInt also accepts numeric strings and truncates decimals, so "12" gives 12 and 3.9
        // gives 3. The same applies to height, weight, integrity and health_plan below.
        theUser.setContinuation(jsonObject.optInt("continuation"));
        theUser.setEmail(jsonObject.optString("email"));
        theUser.setGender(jsonObject.optString("gender"));
        theUser.setHas_device(jsonObject.optBoolean("has_device"));
        theUser.setJob(jsonObject.optString("job"));
        theUser.setUserId(jsonObject.optInt("id"));
        theUser.setLast_sign_in_at(jsonObject.optString("last_sign_in_at"));
        theUser.setCreated_at(jsonObject.optString("created_at"));
        theUser.setName(jsonObject.optString("name"));
        theUser.setHeight(jsonObject.optInt("height"));
        theUser.setWeight(jsonObject.optInt("weight"));
        theUser.setLocation(jsonObject.optString("location"));
        theUser.setLocation_str(jsonObject.optString("location_str"));
        // An absent last_upload_at is stored as an empty string, which getLast_upload_at later
        // reports as its fixed substitute timestamp.
        theUser.setLast_upload_at(jsonObject.optString("last_upload_at"));
        theUser.setHas_new_msg(jsonObject.optBoolean("has_new_msg"));
        theUser.setMobile(jsonObject.optString("mobile"));
        // optJSONObject returns null both for a missing key and for a value that is not an object.
        // The check therefore leaves eyeData null instead of calling the nested converter in those
        // cases.
        if (jsonObject.optJSONObject("eye_data")!=null) {
            theUser.setEyeData(EyeData.fromJsonObjectToEyeData(jsonObject.optJSONObject("eye_data")));
        }
        theUser.setLatest_device_mac(jsonObject.optString("latest_device_mac"));
        theUser.setLatest_device_uuid(jsonObject.optString("latest_device_uuid"));
        // Uses the same guard as eye_data: currentMerchant is assigned only when a nested object
        // is present, otherwise it stays null.
        if (jsonObject.optJSONObject("current_merchant")!=null) {
            theUser.setCurrentMerchant(CurrentMerchant.fromJsonToCurrentMerchant(jsonObject.optJSONObject("current_merchant")));
        }
        theUser.setIs_shared(jsonObject.optBoolean("is_shared"));
        // Stores null when shared_users is missing, and fromUserToObject then leaves that key out.
        theUser.setShared_users(jsonObject.optJSONArray("shared_users"));
//      父母 学校属性字段
        theUser.setFather_od(jsonObject.optString("father_od"));
        theUser.setFather_os(jsonObject.optString("father_os"));
        theUser.setMother_od(jsonObject.optString("mother_od"));
        theUser.setMother_os(jsonObject.optString("mother_os"));
        theUser.setDevice_type(jsonObject.optString("device_type"));
        // The explicit "" fallback gives the same result as plain optString for a missing school
        // key. The two lines below behave the same way.
        theUser.setSchool(jsonObject.optString("school",""));
        theUser.setSchool_address(jsonObject.optString("school_address",""));
        theUser.setSchool_class(jsonObject.optString("school_class",""));
        theUser.setIntegrity(jsonObject.optInt("integrity"));
        theUser.setFrom_city(jsonObject.optString("from_city"));
        theUser.setHealth_plan(jsonObject.optInt("health_plan"));
        return theUser;

    }

    /**
     * Writes the user's values into a new JSONObject under the same key names the parser reads.
     * put with a null value removes the key, so a null children or shared_users value simply
     * leaves that key absent. Any exception, including a NullPointerException from a null user, is
     * printed, and an empty JSONObject is returned in place of a partly filled one.
     */
    public static JSONObject fromUserToObject(User user) {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("avatar", user.getAvatar());
            jsonObject.put("birthday", user.getBirthday());
            jsonObject.put("children", user.getChildren());
            jsonObject.put("continuation", user.getContinuation());
            jsonObject.put("email", user.getEmail());
            jsonObject.put("gender", user.getGender());
            jsonObject.put("has_device", user.getHas_device());
            jsonObject.put("job", user.getJob());
            jsonObject.put("id", user.getId());
            jsonObject.put("last_sign_in_at", user.getLast_sign_in_at());
            jsonObject.put("created_at", user.getCreated_at());
            jsonObject.put("name", user.getName());
            jsonObject.put("height", user.getHeight());
            jsonObject.put("weight", user.getWeight());
            jsonObject.put("location", user.getLocation());
            jsonObject.put("location_str", user.getLocation_str());
            jsonObject.put("latest_device_mac", user.getLatest_device_mac());
            jsonObject.put("latest_device_uuid", user.getLatest_device_uuid());
            // Writes the getter's value, so an unset upload time is saved as the substitute
            // timestamp rather than as an empty string.
            jsonObject.put("last_upload_at",user.getLast_upload_at());
            jsonObject.put("has_new_msg", user.isHas_new_msg());
            // Passes getCurrentMerchant's result to CurrentMerchant's converter even when it is
            // null, as it is for a user parsed without current_merchant.
            jsonObject.put("current_merchant", CurrentMerchant.fromCurrentMerchantToJsonObject(user.getCurrentMerchant()));
            jsonObject.put("is_shared", user.isIs_shared());
            jsonObject.put("shared_users", user.getShared_users());
            jsonObject.put("father_od", user.getFather_od());
            jsonObject.put("father_os", user.getFather_os());
            jsonObject.put("mother_od", user.getMother_od());
            jsonObject.put("mother_os", user.getMother_os());

            jsonObject.put("device_type",user.getDevice_type());

            jsonObject.put("school",user.getSchool());

            jsonObject.put("school_address",user.getSchool_address());

            jsonObject.put("school_class",user.getSchool_class());

            jsonObject.put("integrity",user.getIntegrity());

            jsonObject.put("from_city",user.getFrom_city());

            jsonObject.put("health_plan",user.getHealth_plan());

            return jsonObject;

        }
        catch (Exception e) {

            e.printStackTrace();

            // Returning a new empty object rather than null lets callers skip a null check, but
            // every key already put is discarded.
            return new JSONObject();

        }

    }

}
