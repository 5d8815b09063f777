/*
 * Declares one Retrofit call that loads a product's calculator data by product id, with
 * toBankingCard sent as an int flag.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.ProductCalculatorContainer;

public interface ProductsApi {

    @GET("getProduct")
    NewCall<ProductCalculatorContainer> getProduct(@Query("productId") String productId,
                                                                   @Query("toBankingCard") int toBankingCard);

}
