// Stand-in for the AWS SDK's DynamoDB ScanRequest (com.amazonaws.services.dynamodbv2.model).
package com.amazonaws.services.dynamodbv2.model;

public class ScanRequest {
    private String tableName;

    public ScanRequest withTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getTableName() {
        return tableName;
    }
}
