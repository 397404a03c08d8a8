/*
 * Holds the server number, photo and hash returned by a photo upload.
 */
package com.garbevan.wordsearch;

public class VKPhotoResult {
    public int server;
    public String photo;
    public String hash;
}
