// Stand-in for the AWS SDK's com.amazonaws.regions.Regions (aws-android-sdk-core): the regions the
// app names.
package com.amazonaws.regions;

public enum Regions {
    EU_CENTRAL_1("eu-central-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
