/*
 * Pairs a property string and an id with a Baidu map LatLng point, and all three can be changed
 * later through setters. The no-argument constructor leaves both strings empty and the point null,
 * so getLocation must be null-checked there. The other two constructors take either a ready LatLng
 * or two doubles.
 */
package com.galmeto.gangganghao.utils;

import com.baidu.mapapi.model.LatLng;

public class LocationOfPhoto {
    private String property;
    private String id;
    private LatLng location;    //存储百度坐标的点
    //默认构造函数
    public LocationOfPhoto() {
        this.property = "";
        this.id = "";
        this.location = null;
    }
    //构造函数
    public LocationOfPhoto(String property, String id, LatLng location) {
        this.property = property;
        this.id = id;
        this.location = location;
    }
    //构造函数
    public LocationOfPhoto(String property, String id, double la, double lg) {
        this.property = property;
        this.id = id;
        // Latitude comes first and longitude second, matching the LatLng constructor.
        this.location = new LatLng(la, lg);
    }

    public String getproperty() {
        return property;
    }
    public void setproperty(String property) {
        this.property = property;
    }
    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }
    public LatLng getLocation() {
        return location;
    }
    public void setLocation(LatLng location) {
        this.location = location;
    }
}
