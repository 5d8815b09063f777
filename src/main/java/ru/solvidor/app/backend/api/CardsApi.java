/*
 * Declares Retrofit calls for the user's bank cards: four share the card path and are told apart
 * by HTTP verb (GET lists cards, PUT asks for the URLs to add one, DELETE removes one, POST sends
 * a new title for a card id), plus a GET on dml for the fast card.
 */
package ru.solvidor.app.backend.api;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.cards.BankCardsChain;
import ru.solvidor.app.model.cards.FastCard;

public interface CardsApi {

    @GET("card")
    NewCall<BankCardsChain> getBankCards();

    @PUT("card")
    NewCall<CardUrls> requestAddBankCard();

    @GET("dml")
    NewCall<FastCard> getFastCard();

    @HTTP(hasBody = true, method = "DELETE", path = "card")
    NewCall<Void> deleteBankCard(@Body Map<String, String> body);

    @FormUrlEncoded
    @POST("card")
    NewCall<Void> updateBankCard(@Field("cardId") String cardId, @Field("title") String title);
}
