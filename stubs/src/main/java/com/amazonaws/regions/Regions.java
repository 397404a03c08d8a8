// Stand-in for the AWS SDK's region enum (com.amazonaws.regions.Regions); only the region the code uses.
package com.amazonaws.regions;

public enum Regions {
    EU_CENTRAL_1
}
