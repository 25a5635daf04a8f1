// Stand-in for the Baidu location SDK's BDLocation: the SDK is served by no registry reachable here
// and its location service can't be reached. A plain data holder; the app's location module fills
// it from Android's LocationManager (or a run sets one).
package com.baidu.location;

public class BDLocation {

    private String city;
    private String cityCode;
    private String district;
    private double latitude;
    private double longitude;
    private String province;
    private String street;

    public BDLocation() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
