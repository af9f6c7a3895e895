package com.example.cugxy.vegetationresearch2.logic.entity;

import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

/**
 * One downloaded area of a map layer: its outline's distinct corners, the deepest zoom level fetched and the tile
 * files it wrote.
 */
public class DownloadMapRecord {
    public String uuid;
    public String areaName;
    public int maxLevel;
    public Geometry polygon;
    public List<String> downloadMapList;
}
