/*
 * Declares one Retrofit call that fetches the city list from offices/cities/.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.City;

public interface CitiesApi {

    @GET("offices/cities/")
    NewCall<List<City>> getCities();

}
