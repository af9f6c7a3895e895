package com.example.cugxy.vegetationresearch2.logic.entity;

/**
 * One expert application. remarks holds the applicant's ExpertInfo as JSON; state is -1
 * (cancelled), 0 (unchecked), 1 (passed) or 2 (refused).
 */
public class ExpertApplyInfo {
    private int apply_id;
    private int state;
    private String remarks;

    public int getApply_id() {
        return apply_id;
    }

    public int getState() {
        return state;
    }

    public String getRemarks() {
        return remarks;
    }
}
