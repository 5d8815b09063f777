/*
 * Declares one Retrofit call that fetches the notification list from notifications/.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.Notification;

public interface NotificationsApi {

    @GET("notifications/")
    NewCall<List<Notification>> getNotifications();


}
