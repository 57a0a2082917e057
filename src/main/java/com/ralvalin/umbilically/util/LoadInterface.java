/*
 * Declares the server endpoints that a Retrofit instance turns into POST requests relative to its
 * base URL. Every method except getConversation returns the raw ResponseBody, so callers read and
 * parse the JSON themselves and must close the body. getConversation instead gets a typed list
 * from the converter. Each Call runs once, through execute or enqueue, and must be cloned to
 * repeat. Retrofit leaves out any form field or query parameter whose value is null, so a null
 * argument is absent from the request rather than sent empty.
 */
package com.ralvalin.umbilically.util;

import com.ralvalin.umbilically.parent.pogo.GetDiaryTextResult;
import com.ralvalin.umbilically.teacher.responses.GetConversationResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

// Path = method name (overloads share it); arguments are form fields, except in multipart calls and addChildDiaryJson, where they are query parameters.
public interface LoadInterface {

    /**
     * The teacher is sent under the key "teacher" here, while addChildListAbsent uses
     * "teacher_id"; reg_id and user_type go along as in the other request calls.
     */
    @FormUrlEncoded
    @POST("addAbsentCall")
    Call<ResponseBody> addAbsentCall(@Field("reason") String reason, @Field("parent_notes") String parentNotes,
                                     @Field("child_id") String childId, @Field("teacher") String teacher,
                                     @Field("school_id") String schoolId, @Field("date") String date,
                                     @Field("reg_id") String regId, @Field("user_type") String userType);

    /**
     * Each list element becomes its own child_id[] field, so a list of "4" and "7" sends
     * child_id[]=4 and child_id[]=7 with the brackets URL-encoded. An empty list sends no child
     * field at all.
     */
    @FormUrlEncoded
    @POST("addChildListAbsent")
    Call<ResponseBody> addChildListAbsent(@Field("reason") String reason, @Field("parent_notes") String parentNotes,
                                          @Field("child_id[]") List<String> childIds, @Field("teacher_id") String teacherId,
                                          @Field("school_id") String schoolId, @Field("date") String date,
                                          @Field("reg_id") String regId, @Field("user_type") String userType);

    /**
     * The twenty-one strings all travel in the URL query, so long notes lengthen the URL, while
     * the diary object forms the request body written by the Retrofit converter. Arguments bind by
     * position, and the body sits between feeling_fifth and reg_id in the list.
     */
    @POST("addChildDiaryJson")
    Call<ResponseBody> addChildDiaryJson(@Query("child_id") String childId, @Query("school_id") String schoolId,
                                         @Query("teacher_id") String teacherId, @Query("date") String date,
                                         @Query("notes") String notes, @Query("feeling") String feeling,
                                         @Query("field_first") String fieldFirst, @Query("field_second") String fieldSecond,
                                         @Query("field_third") String fieldThird, @Query("field_fourth") String fieldFourth,
                                         @Query("field_fifth") String fieldFifth, @Query("type") String type,
                                         @Query("diaper_count") String diaperCount, @Query("feeling_name") String feelingName,
                                         @Query("feeling_first") String feelingFirst, @Query("feeling_second") String feelingSecond,
                                         @Query("feeling_third") String feelingThird, @Query("feeling_fourth") String feelingFourth,
                                         @Query("feeling_fifth") String feelingFifth, @Body GetDiaryTextResult diary,
                                         @Query("reg_id") String regId, @Query("user_type") String userType);

    /**
     * The body holds only the image part. Teacher, date and children ride in the query string, and
     * children is one string whose format the caller builds.
     */
    @Multipart
    @POST("addChildImage")
    Call<ResponseBody> addChildImage(@Query("teacher_id") String teacherId, @Query("date") String date,
                                     @Part MultipartBody.Part image, @Query("children") String children);

    /**
     * Entries read back through getHomework use the same subject, date and details keys that
     * GetHomeworkResult maps.
     */
    @FormUrlEncoded
    @POST("addHomework")
    Call<ResponseBody> addHomework(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId,
                                   @Field("subject") String subject, @Field("date") String date,
                                   @Field("details") String details);

    /**
     * The teacher is identified by teacher_name rather than an id, as in addPickupCall and
     * getDailySchedule.
     */
    @FormUrlEncoded
    @POST("addMedicineCall")
    Call<ResponseBody> addMedicineCall(@Field("medicine") String medicine, @Field("frequency") String frequency,
                                       @Field("dosage") String dosage, @Field("parent_notes") String parentNotes,
                                       @Field("child_id") String childId, @Field("teacher_name") String teacherName,
                                       @Field("school_id") String schoolId, @Field("reg_id") String regId,
                                       @Field("user_type") String userType);

    /**
     * This is the form variant, chosen by calling with ten arguments; the overload below takes an
     * eleventh photo part and posts to the same path as multipart.
     */
    @FormUrlEncoded
    @POST("addPickupCall")
    Call<ResponseBody> addPickupCall(@Field("person") String person, @Field("relation") String relation,
                                     @Field("vehicle") String vehicle, @Field("contact") String contact,
                                     @Field("parent_notes") String parentNotes, @Field("child_id") String childId,
                                     @Field("teacher_name") String teacherName, @Field("school_id") String schoolId,
                                     @Field("reg_id") String regId, @Field("user_type") String userType);

    /**
     * The same ten text values move into the query string and only the photo is in the body, so
     * the server receives them in a different place than from the form variant.
     */
    @Multipart
    @POST("addPickupCall")
    Call<ResponseBody> addPickupCall(@Query("person") String person, @Query("relation") String relation,
                                     @Query("vehicle") String vehicle, @Query("contact") String contact,
                                     @Query("parent_notes") String parentNotes, @Query("child_id") String childId,
                                     @Query("teacher_name") String teacherName, @Query("school_id") String schoolId,
                                     @Query("reg_id") String regId, @Query("user_type") String userType,
                                     @Part MultipartBody.Part photo);

    /**
     * time is a long and is sent as its decimal text, so 90 becomes "90"; its unit is whatever the
     * caller passes.
     */
    @FormUrlEncoded
    @POST("addbabydiary")
    Call<ResponseBody> addbabydiary(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId,
                                    @Field("child_id") String childId, @Field("message") String message,
                                    @Field("type") String type, @Field("time") long time);

    /**
     * Identifies the medicine entry by medicine_id and sends the teacher, reg_id and user_type
     * alongside it.
     */
    @FormUrlEncoded
    @POST("changeAdministered")
    Call<ResponseBody> changeAdministered(@Field("medicine_id") String medicineId, @Field("teacher_id") String teacherId,
                                          @Field("reg_id") String regId, @Field("user_type") String userType);

    /**
     * Takes the same two fields as checkTeacherprofilecallHuawei below; the two differ only in
     * path, so the caller's choice of method decides which path is hit.
     */
    @FormUrlEncoded
    @POST("checkTeacherprofilecall1")
    Call<ResponseBody> checkTeacherprofilecall1(@Field("school_id") String schoolId, @Field("parent_id") String parentId);

    @FormUrlEncoded
    @POST("checkTeacherprofilecallHuawei")
    Call<ResponseBody> checkTeacherprofilecallHuawei(@Field("school_id") String schoolId, @Field("parent_id") String parentId);

    @FormUrlEncoded
    @POST("childListCall")
    Call<ResponseBody> childListCall(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId);

    /**
     * ids is a single string sent as one field, so any joining of several ids is up to the caller,
     * unlike the repeated list field of addChildListAbsent.
     */
    @FormUrlEncoded
    @POST("deleteImages")
    Call<ResponseBody> deleteImages(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("deletebabydiary")
    Call<ResponseBody> deletebabydiary(@Field("diary_id") String diaryId);

    /**
     * A single email field, like sendCodeCall and sendCodeSecCall.
     */
    @FormUrlEncoded
    @POST("emailcheck")
    Call<ResponseBody> emailcheck(@Field("email") String email);

    @FormUrlEncoded
    @POST("getAbsentById")
    Call<ResponseBody> getAbsentById(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId,
                                     @Field("date") String date);

    @FormUrlEncoded
    @POST("getAbsentCall")
    Call<ResponseBody> getAbsentCall(@Field("child_id") String childId);

    /**
     * With no arguments and no form encoding, Retrofit posts an empty body.
     */
    @POST("getActivityType")
    Call<ResponseBody> getActivityType();

    /**
     * Sends email along with the child and school, unlike most child lookups here, which send
     * child_id alone.
     */
    @FormUrlEncoded
    @POST("getBadgeInfo")
    Call<ResponseBody> getBadgeInfo(@Field("child_id") String childId, @Field("school_id") String schoolId,
                                    @Field("email") String email);

    /**
     * user_type is passed through as the caller's string.
     */
    @FormUrlEncoded
    @POST("getbabydiary")
    Call<ResponseBody> getbabydiary(@Field("school_id") String schoolId, @Field("child_id") String childId,
                                    @Field("user_type") String userType);

    /**
     * Six positional String fields; chat_type and user_type are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("getChat")
    Call<ResponseBody> getChat(@Field("teacher_id") String teacherId, @Field("child_id") String childId,
                               @Field("chat_type") String chatType, @Field("email") String email,
                               @Field("reg_id") String regId, @Field("user_type") String userType);

    /**
     * date is sent as the caller's text, with no formatting applied here.
     */
    @FormUrlEncoded
    @POST("getChildDiaryById")
    Call<ResponseBody> getChildDiaryById(@Field("child_id") String childId, @Field("date") String date);

    @FormUrlEncoded
    @POST("getChildImages")
    Call<ResponseBody> getChildImages(@Field("teacher_id") String teacherId, @Field("child_id") String childId);

    @FormUrlEncoded
    @POST("getChildListDiary")
    Call<ResponseBody> getChildListDiary(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId,
                                         @Field("date") String date);

    @FormUrlEncoded
    @POST("getChildProfile")
    Call<ResponseBody> getChildProfile(@Field("child_id") String childId);

    /**
     * The converter parses the reply as a list of GetConversationResponse. A reply it cannot read
     * that way fails the call, through onFailure or an exception from execute, instead of reaching
     * the caller as text.
     */
    @FormUrlEncoded
    @POST("getConversation")
    Call<List<GetConversationResponse>> getConversation(@Field("teacher_id") String teacherId);

    @FormUrlEncoded
    @POST("getDailySchedule")
    Call<ResponseBody> getDailySchedule(@Field("school_id") String schoolId, @Field("teacher_name") String teacherName);

    @FormUrlEncoded
    @POST("getDateBySchoolId")
    Call<ResponseBody> getDateBySchoolId(@Field("school_id") String schoolId, @Field("child_id") String childId);

    /**
     * The reply fits GetDiaryComments, whose comments may hold %childname% and %parentname% for
     * the caller to replace.
     */
    @FormUrlEncoded
    @POST("getDiaryComments")
    Call<ResponseBody> getDiaryComments(@Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("getDiaryText")
    Call<ResponseBody> getDiaryText(@Field("school_id") String schoolId);

    /**
     * month is sent as the caller's string; its format is set by the caller.
     */
    @FormUrlEncoded
    @POST("getEventSchedule")
    Call<ResponseBody> getEventSchedule(@Field("school_id") String schoolId, @Field("month") String month);

    /**
     * The reply fits GetHomework. Java picks between this overload and the three-argument one by
     * argument count at compile time.
     */
    @FormUrlEncoded
    @POST("getHomework")
    Call<ResponseBody> getHomework(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId);

    /**
     * Adds child_id on the same path; a null childId is dropped, which makes the request identical
     * to the two-argument form.
     */
    @FormUrlEncoded
    @POST("getHomework")
    Call<ResponseBody> getHomework(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId,
                                   @Field("child_id") String childId);

    @FormUrlEncoded
    @POST("getImages")
    Call<ResponseBody> getImages(@Field("teacher_id") String teacherId);

    @FormUrlEncoded
    @POST("getMealSchedule")
    Call<ResponseBody> getMealSchedule(@Field("school_id") String schoolId, @Field("date") String date);

    @FormUrlEncoded
    @POST("getMedicineByIdCall")
    Call<ResponseBody> getMedicineByIdCall(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId);

    @FormUrlEncoded
    @POST("getMedicineCall")
    Call<ResponseBody> getMedicineCall(@Field("child_id") String childId);

    @FormUrlEncoded
    @POST("getMuralActivityCall")
    Call<ResponseBody> getMuralActivityCall(@Field("school_id") String schoolId, @Field("activity_id") String activityId);

    /**
     * Same pattern as getHomework: two fields here, and an overload on the same path adds
     * child_id.
     */
    @FormUrlEncoded
    @POST("getNewsLetterCall")
    Call<ResponseBody> getNewsLetterCall(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId);

    /**
     * A null childId is left out, so this then sends what the two-argument overload sends.
     */
    @FormUrlEncoded
    @POST("getNewsLetterCall")
    Call<ResponseBody> getNewsLetterCall(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId,
                                         @Field("child_id") String childId);

    /**
     * Lookup by school and teacher, unlike getPickupCall below, which takes a child_id.
     */
    @FormUrlEncoded
    @POST("getPickUpByIdCall")
    Call<ResponseBody> getPickUpByIdCall(@Field("school_id") String schoolId, @Field("teacher_id") String teacherId);

    @FormUrlEncoded
    @POST("getPickupCall")
    Call<ResponseBody> getPickupCall(@Field("child_id") String childId);

    /**
     * Reads back what setScreeningData stores for the child.
     */
    @FormUrlEncoded
    @POST("getScreeningData")
    Call<ResponseBody> getScreeningData(@Field("child_id") String childId);

    @FormUrlEncoded
    @POST("getScreeningFields")
    Call<ResponseBody> getScreeningFields(@Field("school_id") String schoolId);

    /**
     * The reply fits Teacher_notification_responce, a list of TeacherNotificationResult.
     */
    @FormUrlEncoded
    @POST("getTeacherNotifications")
    Call<ResponseBody> getTeacherNotifications(@Field("teacher_id") String teacherId);

    @FormUrlEncoded
    @POST("getstudenprofilecall")
    Call<ResponseBody> getstudenprofilecall(@Field("child_id") String childId);

    /**
     * All nine arguments are Strings bound by position, so swapping sender_id and receiver_id
     * compiles and sends them under each other's keys.
     */
    @FormUrlEncoded
    @POST("insertChatCall")
    Call<ResponseBody> insertChatCall(@Field("sender_id") String senderId, @Field("receiver_id") String receiverId,
                                      @Field("message") String message, @Field("sender_type") String senderType,
                                      @Field("child_id") String childId, @Field("teacher_id") String teacherId,
                                      @Field("email_parent") String emailParent, @Field("reg_id") String regId,
                                      @Field("user_type") String userType);

    /**
     * Both reg_id and hms_reg_id are form fields; whichever the caller passes as null is left out
     * of the body.
     */
    @FormUrlEncoded
    @POST("parentLoginCall")
    Call<ResponseBody> parentLoginCall(@Field("child_id") String childId, @Field("reg_id") String regId,
                                       @Field("email") String email, @Field("hms_reg_id") String hmsRegId);

    @FormUrlEncoded
    @POST("sendCodeCall")
    Call<ResponseBody> sendCodeCall(@Field("email") String email);

    /**
     * Takes the same single email field as sendCodeCall, on a different path.
     */
    @FormUrlEncoded
    @POST("sendCodeSecCall")
    Call<ResponseBody> sendCodeSecCall(@Field("email") String email);

    /**
     * Only teacher_id and message are sent; no child list goes with this request.
     */
    @FormUrlEncoded
    @POST("sendMessageToAllChilds")
    Call<ResponseBody> sendMessageToAllChilds(@Field("teacher_id") String teacherId, @Field("message") String message);

    /**
     * children is one caller-built string, as in addChildImage.
     */
    @FormUrlEncoded
    @POST("setChildrenOnPhoto")
    Call<ResponseBody> setChildrenOnPhoto(@Field("photo_id") String photoId, @Field("children") String children);

    /**
     * The fifteen answers bind by position to answer1 through answer15, and all are Strings, so
     * swapped arguments compile and send answers under the wrong keys.
     */
    @FormUrlEncoded
    @POST("setScreeningData")
    Call<ResponseBody> setScreeningData(@Field("child_id") String childId,
                                        @Field("answer1") String answer1, @Field("answer2") String answer2,
                                        @Field("answer3") String answer3, @Field("answer4") String answer4,
                                        @Field("answer5") String answer5, @Field("answer6") String answer6,
                                        @Field("answer7") String answer7, @Field("answer8") String answer8,
                                        @Field("answer9") String answer9, @Field("answer10") String answer10,
                                        @Field("answer11") String answer11, @Field("answer12") String answer12,
                                        @Field("answer13") String answer13, @Field("answer14") String answer14,
                                        @Field("answer15") String answer15, @Field("notes") String notes,
                                        @Field("teacher_name") String teacherName, @Field("reg_id") String regId,
                                        @Field("user_type") String userType);

    /**
     * temperature is a String and is sent exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("setScreeningTemperatureTeacher")
    Call<ResponseBody> setScreeningTemperatureTeacher(@Field("child_id") String childId, @Field("temperature") String temperature,
                                                      @Field("teacher_id") String teacherId, @Field("reg_id") String regId,
                                                      @Field("user_type") String userType);

    /**
     * The password is sent as a plain form field. The reply can be passed through
     * TeachLoginResponse.withHashedPassword, which swaps the returned password for a "pbkdf2:"
     * salt-and-hash string that isPassword later checks typed input against.
     */
    @FormUrlEncoded
    @POST("teacherLoginCall")
    Call<ResponseBody> teacherLoginCall(@Field("email") String email, @Field("password") String password,
                                        @Field("reg_id") String regId, @Field("hms_reg_id") String hmsRegId);

    /**
     * The form variant with twenty-four String fields; the multipart overload below takes the same
     * values plus an image.
     */
    @FormUrlEncoded
    @POST("updateCall")
    Call<ResponseBody> updateCall(@Field("child_id") String childId, @Field("child_name") String childName,
                                  @Field("email") String email, @Field("parent_name") String parentName,
                                  @Field("passport") String passport, @Field("address1") String address1,
                                  @Field("address2") String address2, @Field("city") String city,
                                  @Field("state") String state, @Field("zip") String zip,
                                  @Field("alter_address1") String alterAddress1, @Field("alter_address2") String alterAddress2,
                                  @Field("alter_city") String alterCity, @Field("alter_state") String alterState,
                                  @Field("alter_zip") String alterZip, @Field("doctor_name") String doctorName,
                                  @Field("doctor_mob") String doctorMob, @Field("allergies_details") String allergiesDetails,
                                  @Field("doctor_notes") String doctorNotes, @Field("guardian1") String guardian1,
                                  @Field("guardian1_phon") String guardian1Phon, @Field("emergency") String emergency,
                                  @Field("emergency_phone") String emergencyPhone, @Field("dob") String dob);

    /**
     * The same twenty-four values move into the query string, which can grow long, and only the
     * image is in the body.
     */
    @Multipart
    @POST("updateCall")
    Call<ResponseBody> updateCall(@Query("child_id") String childId, @Query("child_name") String childName,
                                  @Query("email") String email, @Query("parent_name") String parentName,
                                  @Query("passport") String passport, @Query("address1") String address1,
                                  @Query("address2") String address2, @Query("city") String city,
                                  @Query("state") String state, @Query("zip") String zip,
                                  @Query("alter_address1") String alterAddress1, @Query("alter_address2") String alterAddress2,
                                  @Query("alter_city") String alterCity, @Query("alter_state") String alterState,
                                  @Query("alter_zip") String alterZip, @Query("doctor_name") String doctorName,
                                  @Query("doctor_mob") String doctorMob, @Query("allergies_details") String allergiesDetails,
                                  @Query("doctor_notes") String doctorNotes, @Query("guardian1") String guardian1,
                                  @Query("guardian1_phon") String guardian1Phon, @Query("emergency") String emergency,
                                  @Query("emergency_phone") String emergencyPhone, @Query("dob") String dob,
                                  @Part MultipartBody.Part image);

    /**
     * child_id goes in the query and the image part alone forms the body.
     */
    @Multipart
    @POST("updateChildImage")
    Call<ResponseBody> updateChildImage(@Query("child_id") String childId, @Part MultipartBody.Part image);

    /**
     * Sends the new email together with current_email and child_id as three separate fields.
     */
    @FormUrlEncoded
    @POST("updateEmail")
    Call<ResponseBody> updateEmail(@Field("email") String email, @Field("child_id") String childId,
                                   @Field("current_email") String currentEmail);

    /**
     * noti_status and id are sent as Strings next to user_type.
     */
    @FormUrlEncoded
    @POST("updateNotifications")
    Call<ResponseBody> updateNotifications(@Field("user_type") String userType, @Field("noti_status") String notiStatus,
                                           @Field("id") String id);

    /**
     * Same shape as updateChildImage, keyed by teacher_id.
     */
    @Multipart
    @POST("updateTeacherImage")
    Call<ResponseBody> updateTeacherImage(@Query("teacher_id") String teacherId, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("updateTeacheremail")
    Call<ResponseBody> updateTeacheremail(@Field("teacher_id") String teacherId, @Field("email") String email);

    /**
     * The new password goes as a plain form field, as in teacherLoginCall.
     */
    @FormUrlEncoded
    @POST("updateTeacherpassword")
    Call<ResponseBody> updateTeacherpassword(@Field("teacher_id") String teacherId, @Field("password") String password);

    /**
     * baby_diary is sent as the caller's string.
     */
    @FormUrlEncoded
    @POST("updatebabyteacher")
    Call<ResponseBody> updatebabyteacher(@Field("teacher_id") String teacherId, @Field("baby_diary") String babyDiary);

    /**
     * The only Integer field in this interface: it is sent as decimal text, and a null Integer
     * drops user_type from the body.
     */
    @FormUrlEncoded
    @POST("userNotListedSendEmail")
    Call<ResponseBody> userNotListedSendEmail(@Field("user_type") Integer userType, @Field("email") String email);
}
