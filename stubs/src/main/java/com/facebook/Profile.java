// Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in account's id, name and picture.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String id;
    private final String name;
    final String pictureUri;

    public Profile(String id, String name, String pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
