// Stand-in for the AWS SDK's Region (com.amazonaws.regions.Region).
package com.amazonaws.regions;

public class Region {
    public static Region getRegion(Regions region) {
        return new Region();
    }
}
