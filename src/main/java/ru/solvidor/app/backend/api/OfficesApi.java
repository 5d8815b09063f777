/*
 * Declares one Retrofit call listing offices for a city, with the numeric cityId always sent as a
 * query.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.Office;

public interface OfficesApi {

    @GET("offices/")
    NewCall<List<Office>> getOffices(@Query("cityId") int cityId);

}
