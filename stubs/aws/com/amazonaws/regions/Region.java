// Stand-in for the AWS SDK's com.amazonaws.regions.Region (aws-android-sdk-core).
package com.amazonaws.regions;

public final class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    /**
     * A new Region on each call, unlike the SDK, which gives its loaded Region for the name.
     */
    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
