// Stand-in for the AWS SDK's DynamoDB AttributeValue (com.amazonaws.services.dynamodbv2.model); string values only.
package com.amazonaws.services.dynamodbv2.model;

public class AttributeValue {
    private final String s;

    public AttributeValue(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }
}
