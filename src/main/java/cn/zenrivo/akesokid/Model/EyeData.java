/*
 * Holds one eye-measurement record as mutable fields. These cover pd, and for each eye a type
 * string plus degree, astigmatism and axial values as doubles. They also cover a photo JSONObject,
 * eye_datable_id, eye_datable_type and a verify flag. Numeric fields start at -1 and strings at ""
 * until set. fromJsonObjectToEyeData fills a new instance from a JSONObject through the setters
 * and reads every field except updated_at.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONObject;

public class EyeData {
		
	private int id = -1;
	private double pd = -1;
	private String created_at = "";
	private String updated_at = "";
	private String note = "";
	private String name = "";
	private JSONObject photo = new JSONObject();
	private String left_total_type = "";
	private double left_degree = -1;
	private double left_astigmatism = -1;//柱镜
	private double left_axial_view = -1;//轴向
	private String right_total_type = "";
	private double right_degree = -1;
	private double right_astigmatism = -1;
	private double right_axial_view = -1;
	private int eye_datable_id = -1;
	private	 String eye_datable_type = "";
	/**
	 * verify has no initializer, so it is false until set.
	 */
	private  boolean verify;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getPd() {
		return pd;
	}
	public void setPd(double pd) {
		this.pd = pd;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public JSONObject getPhoto() {
		return photo;
	}
	public void setPhoto(JSONObject photo) {
		this.photo = photo;
	}
	public String getLeft_total_type() {
		return left_total_type;
	}
	public void setLeft_total_type(String left_total_type) {
		this.left_total_type = left_total_type;
	}
	public double getLeft_degree() {
		return left_degree;
	}
	public void setLeft_degree(double left_degree) {
		this.left_degree = left_degree;
	}
	public double getLeft_astigmatism() {
		return left_astigmatism;
	}
	public void setLeft_astigmatism(double left_astigmatism) {
		this.left_astigmatism = left_astigmatism;
	}
	public double getLeft_axial_view() {
		return left_axial_view;
	}
	public void setLeft_axial_view(double left_axial_view) {
		this.left_axial_view = left_axial_view;
	}
	public String getRight_total_type() {
		return right_total_type;
	}
	public void setRight_total_type(String right_total_type) {
		this.right_total_type = right_total_type;
	}
	public double getRight_degree() {
		return right_degree;
	}
	public void setRight_degree(double right_degree) {
		this.right_degree = right_degree;
	}
	public double getRight_astigmatism() {
		return right_astigmatism;
	}
	public void setRight_astigmatism(double right_astigmatism) {
		this.right_astigmatism = right_astigmatism;
	}
	public double getRight_axial_view() {
		return right_axial_view;
	}
	public void setRight_axial_view(double right_axial_view) {
		this.right_axial_view = right_axial_view;
	}
	public int getEye_datable_id() {
		return eye_datable_id;
	}
	public void setEye_datable_id(int eye_datable_id) {
		this.eye_datable_id = eye_datable_id;
	}
	public String getEye_datable_type() {
		return eye_datable_type;
	}
	public void setEye_datable_type(String eye_datable_type) {
		this.eye_datable_type = eye_datable_type;
	}
	public boolean isVerify() {
		return verify;
	}
	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	/**
	 * Uses only opt* accessors, so a missing key never throws; jsonObject must be non-null.
	 */
	public static EyeData fromJsonObjectToEyeData(JSONObject jsonObject)
	{
		EyeData eyeData = new EyeData();
		// optInt gives 0 for an absent or non-numeric id, not the -1 starting value.
		eyeData.setId(jsonObject.optInt("id"));
		// optDouble returns NaN, not -1, for an absent or non-numeric key. A check against -1
		// therefore won't catch a missing pd or any other double read here; use Double.isNaN
		// instead.
		eyeData.setPd(jsonObject.optDouble("pd"));
		// updated_at is never read in this method, so it stays "" on a parsed record.
		eyeData.setCreated_at(jsonObject.optString("created_at"));
		eyeData.setNote(jsonObject.optString("note"));
		eyeData.setName(jsonObject.optString("name"));
		// optJSONObject returns null when "photo" is absent or is not an object, replacing the
		// empty JSONObject default.
		eyeData.setPhoto(jsonObject.optJSONObject("photo"));
		eyeData.setLeft_total_type(jsonObject.optString("left_total_type"));
		eyeData.setLeft_astigmatism(jsonObject.optDouble("left_astigmatism"));
		eyeData.setLeft_axial_view(jsonObject.optDouble("left_axial_view"));
		eyeData.setLeft_degree(jsonObject.optDouble("left_degree"));
		eyeData.setRight_total_type(jsonObject.optString("right_total_type"));
		eyeData.setRight_astigmatism(jsonObject.optDouble("right_astigmatism"));
		eyeData.setRight_axial_view(jsonObject.optDouble("right_axial_view"));
		eyeData.setRight_degree(jsonObject.optDouble("right_degree"));
		eyeData.setEye_datable_id(jsonObject.optInt("eye_datable_id"));
		eyeData.setEye_datable_type(jsonObject.optString("eye_datable_type"));
		// optBoolean gives false when "verify" is absent.
		eyeData.setVerify(jsonObject.optBoolean("verify"));
		return eyeData;
	}
}
