/*
 * Posts a file as the multipart part named photo to the endpoint root; the callback receives the
 * parsed result.
 */
package com.garbevan.wordsearch;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface VKService {

    @Multipart
    @POST("/")
    void UploadFile(@Part("photo") TypedFile file, Callback<VKPhotoResult> cb);
}
