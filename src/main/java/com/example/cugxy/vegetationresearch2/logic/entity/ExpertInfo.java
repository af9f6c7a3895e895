/*
 * Holds an expert applicant's details. There are no setters or constructor, so the fields are
 * filled only by reflection, such as Gson parsing a JSON object with these field names; a missing
 * key leaves its getter returning null.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

/**
 * The details an expert applicant gives.
 */
public class ExpertInfo {
    private String province;
    private String actual_name;
    private String employer;
    private String email;
    private String phone;
    private String fuzeren;

    public String getProvince() {
        return province;
    }

    public String getActual_name() {
        return actual_name;
    }

    public String getEmployer() {
        return employer;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFuzeren() {
        return fuzeren;
    }
}
