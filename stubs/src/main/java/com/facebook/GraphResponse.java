// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer to a Graph API request.
package com.facebook;

public class GraphResponse {
}
