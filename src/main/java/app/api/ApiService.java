/*
 * Declares the Retrofit endpoints of the survey service. Each method returns an unexecuted Call
 * whose body is parsed as a generic JsonElement. Form-encoded POSTs send their values as form
 * fields, and GETs send them as query parameters. Authenticated calls take the token as an
 * Authorization header argument on every call; login, requestPasswordReset and getSettings send no
 * header.
 */
package app.api;

import com.google.gson.JsonElement;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The string in each parameter annotation is the name that is sent, so renaming a Java parameter
 * changes nothing on the wire.
 */
public interface ApiService {
   /**
    * Sends the device token, device type and language together with the credentials, all as form
    * fields.
    */
   @POST("login")
   @FormUrlEncoded
   Call<JsonElement> login(
         @Field("email") String email,
         @Field("password") String password,
         @Field("device_token") String deviceToken,
         @Field("device_type") String deviceType,
         @Field("language") String language
   );

   @POST("forgot-password-request")
   @FormUrlEncoded
   Call<JsonElement> requestPasswordReset(@Field("email") String email);

   /**
    * The three password values are sent as given; nothing here checks that the new password and
    * its confirmation match.
    */
   @POST("change-password")
   @FormUrlEncoded
   Call<JsonElement> changePassword(
         @Header("Authorization") String token,
         @Field("current_password") String currentPassword,
         @Field("password") String password,
         @Field("confirm_password") String confirmPassword
   );

   @GET("logout")
   Call<JsonElement> logout(@Header("Authorization") String token);

   /**
    * Retrofit leaves a null query value out of the URL, so a null type sends no type filter at
    * all.
    */
   @GET("get-survey-list")
   Call<JsonElement> getSurveyList(@Header("Authorization") String token, @Query("type") String type);

   @GET("get-survey-detail")
   Call<JsonElement> getSurveyDetail(
         @Header("Authorization") String token,
         @Query("survey_id") int surveyId
   );

   /**
    * Page is a primitive int, so it is always sent, even when it is zero.
    */
   @GET("get-users")
   Call<JsonElement> getUsers(
         @Header("Authorization") String token,
         @Query("search") String search,
         @Query("page") int page
   );

   @POST("survey-assign")
   @FormUrlEncoded
   Call<JsonElement> assignSurvey(
         @Header("Authorization") String token,
         @Field("unique_id") String uniqueId,
         @Field("assign_to_id") int assignToId
   );

   /**
    * Both identifiers go out as strings in the query.
    */
   @GET("get-sync-enable")
   Call<JsonElement> getSyncEnable(
         @Header("Authorization") String token,
         @Query("unique_id") String uniqueId,
         @Query("server_id") String serverId
   );

   @POST("action-on-assign")
   @FormUrlEncoded
   Call<JsonElement> actionOnAssign(
         @Header("Authorization") String token,
         @Field("survey_id") int surveyId,
         @Field("action_type") String actionType
   );

   /**
    * Needs no token; last_update is sent as given in the query.
    */
   @GET("get-settings-2")
   Call<JsonElement> getSettings(@Query("last_update") String lastUpdate);

   /**
    * Shares its path with uploadSyncMultipart; this variant sends no files, only form fields.
    */
   @POST("sync-upload-2")
   @FormUrlEncoded
   Call<JsonElement> uploadSync(
         @Header("Authorization") String token,
         @Field("sync_data") String syncData,
         @Field("checklist") String checklist,
         @Field("is_complete") int isComplete
   );

   /**
    * The file array becomes one part per element, and the named String parts are converted by the
    * scalars converter that ApiFactory registers first.
    */
   @POST("sync-upload-2")
   @Multipart
   Call<JsonElement> uploadSyncMultipart(
         @Header("Authorization") String token,
         @Part MultipartBody.Part[] file,
         @Part("sync_data") String syncData,
         @Part("checklist") String checklist,
         @Part("is_complete") int isComplete
   );

   @POST("survey-duplicate")
   @FormUrlEncoded
   Call<JsonElement> duplicateSurvey(
         @Header("Authorization") String token,
         @Field("unique_id") String uniqueId
   );
}
