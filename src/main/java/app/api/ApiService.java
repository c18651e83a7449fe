package app.api;

import l.h.c.o_2;

import q.w;

import t.d0.d;
import t.d0.e;
import t.d0.h;
import t.d0.j_2;
import t.d0.m_2;
import t.d0.r_2;

/**
 * The string in each parameter annotation is the name that is sent, so renaming a Java parameter
 * changes nothing on the wire. ApiFactory rejects this interface if it extends another.
 */
public interface ApiService {
   @m_2("login")
   @d
   t.b<o_2> login(
         @t.d0.b("email") String email,
         @t.d0.b("password") String password,
         @t.d0.b("device_token") String deviceToken,
         @t.d0.b("device_type") String deviceType,
         @t.d0.b("language") String language
   );

   @m_2("forgot-password-request")
   @d
   t.b<o_2> requestPasswordReset(@t.d0.b("email") String email);

   /**
    * password and confirm_password are sent as given; nothing here checks that they match.
    */
   @m_2("change-password")
   @d
   t.b<o_2> changePassword(
         @h("Authorization") String token,
         @t.d0.b("current_password") String currentPassword,
         @t.d0.b("password") String password,
         @t.d0.b("confirm_password") String confirmPassword
   );

   @e("logout")
   t.b<o_2> logout(@h("Authorization") String token);

   @e("get-survey-list")
   t.b<o_2> getSurveyList(@h("Authorization") String token, @r_2("type") String type);

   /**
    * survey_id is an int here, while SurveyDetail.surveyId is a String.
    */
   @e("get-survey-detail")
   t.b<o_2> getSurveyDetail(
         @h("Authorization") String token,
         @r_2("survey_id") int surveyId
   );

   @e("get-users")
   t.b<o_2> getUsers(
         @h("Authorization") String token,
         @r_2("search") String search,
         @r_2("page") int page
   );

   @m_2("survey-assign")
   @d
   t.b<o_2> assignSurvey(
         @h("Authorization") String token,
         @t.d0.b("unique_id") String uniqueId,
         @t.d0.b("assign_to_id") int assignToId
   );

   @e("get-sync-enable")
   t.b<o_2> getSyncEnable(
         @h("Authorization") String token,
         @r_2("unique_id") String uniqueId,
         @r_2("server_id") String serverId
   );

   @m_2("action-on-assign")
   @d
   t.b<o_2> actionOnAssign(
         @h("Authorization") String token,
         @t.d0.b("survey_id") int surveyId,
         @t.d0.b("action_type") String actionType
   );

   /**
    * Takes no token, like login and requestPasswordReset.
    */
   @e("get-settings-2")
   t.b<o_2> getSettings(@r_2("last_update") String lastUpdate);

   @m_2("sync-upload-2")
   @d
   t.b<o_2> uploadSync(
         @h("Authorization") String token,
         @t.d0.b("sync_data") String syncData,
         @t.d0.b("checklist") String checklist,
         @t.d0.b("is_complete") int isComplete
   );

   /**
    * Shares the path "sync-upload-2" with uploadSync. The two differ only in their annotations and
    * in the file array.
    */
   @m_2("sync-upload-2")
   @j_2
   t.b<o_2> uploadSyncMultipart(
         @h("Authorization") String token,
         @t.d0.o_2 w.b[] file,
         @t.d0.o_2("sync_data") String syncData,
         @t.d0.o_2("checklist") String checklist,
         @t.d0.o_2("is_complete") int isComplete
   );

   @m_2("survey-duplicate")
   @d
   t.b<o_2> duplicateSurvey(
         @h("Authorization") String token,
         @t.d0.b("unique_id") String uniqueId
   );
}
