package com.example.cugxy.vegetationresearch2.logic.entity.mapdownload;

/**
 * A county's outline from assets/polygon.json, as "lng lat, lng lat, ...".
 */
public class AreaPolygon {
    private String province;
    private String city;
    private String county;
    private String polygon;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getPolygon() {
        return polygon;
    }
}
