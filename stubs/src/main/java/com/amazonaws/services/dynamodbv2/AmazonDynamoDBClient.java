// Stand-in for the AWS SDK's DynamoDB client (com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient).
// It holds its tables itself: "apps_server" has one item whose "name" is the JVM system property
// "wordsearch.server" (the game server's address); without that property the table is empty.
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonDynamoDBClient {
    private final Map<String, List<Map<String, AttributeValue>>> tables = new HashMap<>();

    public AmazonDynamoDBClient(CognitoCredentialsProvider credentials) {
        List<Map<String, AttributeValue>> servers = new ArrayList<>();
        String server = System.getProperty("wordsearch.server");
        if (server != null)
            servers.add(Collections.singletonMap("name", new AttributeValue(server)));
        tables.put("apps_server", servers);
    }

    public void setRegion(Region region) {
    }

    public ScanResult scan(ScanRequest request) {
        return new ScanResult(tables.getOrDefault(request.getTableName(), new ArrayList<>()));
    }
}
