/*
 * Holds one province for a wheel picker. getPickerViewText returns the province name, so the
 * picker lists names, and nested City objects carry each city's county names. All fields are
 * filled by reflection from JSON keys "name", "city" and "area".
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem;

import java.util.List;

/**
 * A province of assets/province.json with its cities, each with its counties.
 */
public class ProvinceInfo implements IPickerViewItem {
    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    /**
     * Returns the held list itself, or null when the JSON had no "city" key.
     */
    public List<City> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class City {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
