package com.dravonor.android.network;

import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.VCard;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface OmnysAuthService {

    /**
     * Use this to get all user appointments linked to account
     *
     * @param token User internal token (must be authenticated)
     * @param callback
     */
    @GET("/user-get-appointment-list.jsp")
    void getAllMyAppointments(@Query("token") String token, Callback<Result<List<Appointment>>> callback);

    /**
     * Send a request to change user password
     *
     * @param token User internal token
     * @param oldPassword User current password
     * @param newPassword New password
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user-change-password.jsp")
    void changeUserPassword(
            @Query("token") String token,
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword,
            Callback<Result<Object>> callback);

    /**
     * Get user tickets
     *
     * @param token User internal token
     * @param callback
     */
    @GET("/user-get-ticket-list.jsp")
    void getUserTicket(
            @Query("token") String token,
            Callback<Result<List<Ticket>>> callback);


    @GET("/event-get-list.jsp")
    void getEventsList(
            @Query("token") String token,
            @Query("lang") String lang,
            Callback<Result<List<Event>>> callback);

    @GET("/event-get-info.jsp")
    void getEventDetails(
            @Query("token") String token,
            @Query("lang") String lang,
            @Query("eventId") int eventId,
            Callback<Result<Event>> callback);

    /**
     * Register a checkin to a event
     *
     * @param userToken User internal token
     * @param eventCode ID of event to check
     * @param callback
     */
    @GET("/user-checkin-event.jsp")
    void addCheckin(
            @Query("token") String userToken,
            @Query("codiceEvento") int eventCode,
            Callback<Result<Object>> callback);

    /**
     * Register a checkout from a event
     *
     * @param userToken User internal token
     * @param eventCode ID of event to check
     * @param callback
     */
    @GET("/user-checkout-event.jsp")
    void removeCheckin(
            @Query("token") String userToken,
            @Query("codiceEvento") int eventCode,
            Callback<Result<Object>> callback);

    /**
     * Get user events checkin
     * @param userToken User internal token
     * @param lang Language code
     * @param callback
     */
    @GET("/user-get-checked-event-list.jsp")
    void getAllUserCheckins(
            @Query("token") String userToken,
            @Query("lang") String lang,
            Callback<Result<List<Event>>> callback);

    /**
     * Add customer/provider to exhibitor preference list
     *
     * @param token User internal token
     * @param callback
     */
    @GET("/user-add-preferred.jsp")
    void addPreferedExhibitor(
            @Query("token") String token,
            @Query("codiceCatalogo") int codiceCatalogo,
            Callback<Result<Object>> callback);

    /**
     * Remove customer/provider from exhibitor preference list
     *
     * @param token User internal token
     * @param callback
     */
    @GET("/user-delete-preferred.jsp")
    void deletePreferred(
            @Query("token") String token,
            @Query("codiceCatalogo") int codiceCatalogo,
            Callback<Result<Object>> callback);

    /**
     * Move a customer/provider inside exhibitor preference list
     *
     * @param token User internal token
     * @param callback
     */
    @GET("/user-move-preferred.jsp")
    void moveExhibitor(
            @Query("token") String token,
            @Query("codiceCatalogo") int codiceCatalogo,
            @Query("position") int position,
            Callback<Result<Object>> callback);

    /**
     * Get user exhibitors preference list
     *
     * @param token User internal token
     * @param callback
     */
    @GET("/user-get-preferred-list.jsp")
    void getUserPreferredList(
            @Query("token") String token,
            Callback<Result<List<ExhibitorSmall>>> callback);

    /**
     * Send user vCard
     *
     * @param token User internal token
     * @param vcard vCard barcode
     * @param callback
     */
    @GET("/user-add-vcard.jsp")
    void addUserVcard(
            @Query("token") String token,
            @Query("barcode") String vcard,
            Callback<Result<VCard>> callback);

    /**
     * Delete a card from users vcards
     *
     * @param token User internal token
     * @param barcodeVcard vCard barcode, from vcard list
     * @param callback
     */
    @GET("/user-delete-vcard.jsp")
    void deleteUserVcard(
            @Query("token") String token,
            @Query("barcode") String barcodeVcard,
            Callback<Result<Void>> callback);

    /**
     * Get all users vcards
     *
     * @param token User internal token
     * @param callback
     */
    @GET("/user-get-vcard-list.jsp")
    void getUserVcardList(
            @Query("token") String token,
            Callback<Result<List<VCard>>> callback);

    /**
     * Ask an appointment with an exhibitor
     *
     * @param token User internal token
     * @param receiverId Exhibitor id you want to ask for an appointment
     * @param time Desired time of appointment
     * @param message A message which will be sent to the exhibitor
     * @param senderPhone Phone used to contact you
     * @param callback
     */
    @GET("/user-ask-appointment.jsp")
    void askAppointment(
            @Query("token") String token,
            @Query("receiverId") String receiverId,
            @Query("time") String time,
            @Query("message") String message,
            @Query("senderPhone") String senderPhone,
            Callback<Result<Appointment>> callback);

    /**
     * Register an appointment with an exhibitor
     *
     * @param token User internal token
     * @param lang Language code
     * @param title Appointment title
     * @param codiceexpo The exhibitors code
     * @param callback
     */
    @GET("/exhibitor-appointment-register.jsp")
    void registerExhibitorAppointment(
            @Query("token") String token,
            @Query("lang") String lang,
            @Query("name") String title,
            @Query("mediacode") String codiceexpo,
            Callback<Result<Void>> callback);

    /**
     * Reply to an appointment issued by an exhibitor
     *
     * @param token User internal token
     * @param appointmentId Appointment id to reply
     * @param receiverId Id of exhibitor to reply
     * @param message Text of message you will send in response
     * @param callback
     */
    @GET("/user-reply-appointment.jsp")
    void replyToAppointment(
            @Query("token") String token,
            @Query("appointmentId") int appointmentId,
            @Query("receiverId") String receiverId,
            @Query("message") String message,
            Callback<Result<Appointment>> callback);


    /**
     * Get Exhibitor info
     *
     * @param lang
     * @param token
     * @param codiceCatalogo
     * @param callback
     */
    @GET("/exhibitor-get-info.jsp")
    void getExhibitorInfo(
            @Query("lang") String lang,
            @Query("token") String token,
            @Query("codiceCatalogo") int codiceCatalogo,
            Callback<Result<ExhibitorFull>> callback);
}
