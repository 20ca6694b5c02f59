/*
 * Serializable holder for a place: latitude and longitude as the platform Location reports them,
 * plus province, city, district and an address line, any of which may be null. MapLocation fills
 * it through the full constructor, while the no-argument constructor and setters allow filling it
 * field by field.
 */
package com.bm001.arena.map.bean;

import java.io.Serializable;

/**
 * A located or picked place.
 */
public class ResponseBeanGetLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String address;

    /**
     * Leaves both coordinates at 0.0 and every text field null until the setters run.
     */
    public ResponseBeanGetLocation() {
    }

    /**
     * Stores the values as given, including nulls for parts the Geocoder did not supply.
     */
    public ResponseBeanGetLocation(double latitude, double longitude, String province, String city, String district, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
