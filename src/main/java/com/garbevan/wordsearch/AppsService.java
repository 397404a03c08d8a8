/*
 * Declares the game's server endpoints for Retrofit 1. Each call posts its first argument as the
 * request body, converted by the RestAdapter's converter, to a path relative to the adapter's base
 * URL. Every method returns void and delivers its result asynchronously to the Callback, so
 * callers act only inside success or failure. On Android, Retrofit 1 runs these callbacks on the
 * main thread, which ActivityRating relies on when it updates views directly from them.
 */
package com.garbevan.wordsearch;

import com.garbevan.wordsearch.dbClasses.AndroidPromoInfo;
import com.garbevan.wordsearch.dbClasses.AndroidPromoResult;
import com.garbevan.wordsearch.dbClasses.RatingInfo;
import com.garbevan.wordsearch.dbClasses.RatingResult;
import com.garbevan.wordsearch.dbClasses.RegisterInfo;
import com.garbevan.wordsearch.dbClasses.RegisterResult;
import com.garbevan.wordsearch.dbClasses.SimpleInfo;
import com.garbevan.wordsearch.dbClasses.SimpleResult;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelInfo;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelInfoGet;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelResult;
import com.garbevan.wordsearch.dbClasses.WordSearchSaveNameInfo;
import com.garbevan.wordsearch.dbClasses.WordSearchSocialInfo;
import com.garbevan.wordsearch.dbClasses.WordSearchSocialResult;
import com.garbevan.wordsearch.dbClasses.WriteToUsInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AppsService{
    @POST("/wordsearchsocial/")
    void ConnectSocial(@Body WordSearchSocialInfo wordSearchSocialInfo, Callback<WordSearchSocialResult> callback);

    @POST("/loadandroidadvert/")
    void LoadAndroidAdvert(@Body AndroidPromoInfo AndroidPromoInfo, Callback<AndroidPromoResult> callback);

    @POST("/wordsearchregister/")
    void RegisterUser(@Body RegisterInfo registerInfo, Callback<RegisterResult> callback);

    @POST("/wordsearchsociallogout/")
    void SocialLogout(@Body SimpleInfo simpleInfo, Callback<SimpleResult> callback);

    @POST("/wordsearchlevelstat/")
    void GetPeoples(@Body WordSearchLevelInfoGet wordSearchLevelInfoGet, Callback<WordSearchLevelResult> callback);

    @POST("/wordsearchaddlevel/")
    void WordSearchAddLevel(@Body WordSearchLevelInfo levelInfo, Callback<SimpleResult> callback);

    /**
     * ActivityRating sends the user id, password and a language code here, and treats a null or
     * false status in the RatingResult as a failure.
     */
    @POST("/wordsearchratings/")
    void GetRatings(@Body RatingInfo ratingInfo, Callback<RatingResult> callback);

    /**
     * The returned SimpleResult status decides whether ActivityRating stores the new name locally
     * and redraws the rows.
     */
    @POST("/wordsearchusername/")
    void SaveRatingName(@Body WordSearchSaveNameInfo wordSearchSaveNameInfo, Callback<SimpleResult> callback);

    @POST("/writetous/")
    void WriteToUs(@Body WriteToUsInfo writeToUsInfo, Callback<SimpleResult> callback);
}
