/*
 * Declares Retrofit calls for the message inbox and push registration: paged message lists, unread
 * counts, marking messages received or read, and sending the device's push token.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.model.NotificationCount;

public interface PushApi {
    /**
     * Paging is by limit and offset, so limit 20 with offset 40 asks for the third page of 20.
     */
    @GET("messages")
    NewCall<List<Notification>> getNotifications(@Query("limit") int limit, @Query("offset") int offset,
                                                 @Query("type") String type, @Query("orderBy") String orderBy);

    /**
     * isRead is a Boolean object and Retrofit drops null query values, so passing null counts
     * messages without an is_read filter.
     */
    @GET("messages/count")
    NewCall<NotificationCount> getCountNewNotifications(@Query("type") String type,
                                                        @Query("is_read") Boolean isRead);

    @PUT("messages/receive")
    @FormUrlEncoded
    NewCall<ResponseBody> setNotificationsReceived(@Field("id") String id);

    @PUT("messages/read")
    @FormUrlEncoded
    NewCall<ResponseBody> setNotificationsRead(@Field("id") String id);

    @POST("push/token")
    @FormUrlEncoded
    NewCall<ResponseBody> sendPushToken(@Field("token") String token, @Field("deviceId") String deviceId);

    @POST("push")
    NewCall<ResponseBody> sendPushNotification();

}
