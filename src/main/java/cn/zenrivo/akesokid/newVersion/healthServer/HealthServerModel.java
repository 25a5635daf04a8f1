/*
 * Holds the display data for one health-service row: title, description, current and earlier price
 * text, and three resource ids. The adapter uses these ids as the icon drawable, the row colour
 * and the price badge colour. The constructor sets every field, and each field has a setter.
 */
package cn.zenrivo.akesokid.newVersion.healthServer;

public class HealthServerModel {
	private String titleStr;
	private String inforStr;
	private int imageId;
	private String nowMonetStr;
	private String beforeMonetStr;
	private int backColor;
	private int moneyBackColor;
	/**
	 * Parameter order differs from field order: the two price strings come before imageid, and
	 * backcolor comes before moneyBackColor. Swapping the int arguments still compiles but picks
	 * the wrong resources.
	 */
	public HealthServerModel(String title, String infor,
			String nowMonetStr, String beforeMonetstr,int imageid,int backcolor,int moneyBackColor)
	{
		this.titleStr = title;
		this.inforStr = infor;
		this.nowMonetStr = nowMonetStr;
		this.beforeMonetStr = beforeMonetstr;
		this.imageId = imageid;
		this.backColor = backcolor;
		this.moneyBackColor = moneyBackColor;
		
	}
	public int getBackColor() {
		return backColor;
	}
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}
	public int getMoneyBackColor() {
		return moneyBackColor;
	}
	public void setMoneyBackColor(int moneyBackColor) {
		this.moneyBackColor = moneyBackColor;
	}
	public String getTitleStr() {
		return titleStr;
	}
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}
	public String getInforStr() {
		return inforStr;
	}
	public void setInforStr(String inforStr) {
		this.inforStr = inforStr;
	}
	public String getNowMonetStr() {
		return nowMonetStr;
	}
	public void setNowMonetStr(String nowMonetStr) {
		this.nowMonetStr = nowMonetStr;
	}
	public String getBeforeMonetStr() {
		return beforeMonetStr;
	}
	public void setBeforeMonetStr(String beforeMonetStr) {
		this.beforeMonetStr = beforeMonetStr;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	
	
}
