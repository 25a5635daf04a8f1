/*
 * Holds a device's MAC address, UUID and version string, and converts between that object and a
 * JSONObject using the same three keys in both directions.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONObject;

public class Device
{
	private String mac_address;
    private String uuid;
    private String version;
    public String getMac_address() {
		return mac_address;
	}
	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Absent keys become "" through optString, so the three fields read here are not null when
	 * their keys are missing.
	 */
	public static Device fromJsonToDevice(JSONObject jsonObject)
	{
		Device device = new Device();
        device.setMac_address(jsonObject.optString("mac_address"));
        device.setUuid(jsonObject.optString("uuid"));
        device.setVersion(jsonObject.optString("version"));
		return device;
	}
	public static JSONObject fromDeviceToJson(Device device)
	{
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("mac_address", device.getMac_address());
			jObject.put("uuid", device.getUuid());
			jObject.put("version", device.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject;
	}
}
