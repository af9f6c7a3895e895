package com.example.cugxy.vegetationresearch2.logic.entity.record;

import java.io.Serializable;

/**
 * A field record kept on the device. id is its key in the database; a point record needs a known
 * vegetation group name as its description.
 */
public class LocalRecord implements Serializable {
    private Long id;
    private boolean isPoint;
    private String mDesc;
    private String mOther;

    public Long getId() {
        return id;
    }

    public boolean getIsPoint() {
        return isPoint;
    }

    public String getMDesc() {
        return mDesc;
    }

    public void setMDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getMOther() {
        return mOther;
    }

    public void setMOther(String mOther) {
        this.mOther = mOther;
    }
}
