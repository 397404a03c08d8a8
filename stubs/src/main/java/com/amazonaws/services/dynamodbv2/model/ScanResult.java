// Stand-in for the AWS SDK's DynamoDB ScanResult (com.amazonaws.services.dynamodbv2.model).
package com.amazonaws.services.dynamodbv2.model;

import java.util.List;
import java.util.Map;

public class ScanResult {
    private final List<Map<String, AttributeValue>> items;

    public ScanResult(List<Map<String, AttributeValue>> items) {
        this.items = items;
    }

    public Integer getCount() {
        // Counted from the items here; the SDK's ScanResult instead returns a separately set Count
        // field.
        return items.size();
    }

    public List<Map<String, AttributeValue>> getItems() {
        return items;
    }
}
