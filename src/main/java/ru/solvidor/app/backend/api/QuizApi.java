/*
 * Declares Retrofit calls that load a quiz and submit its answer as form fields.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.Quiz;

public interface QuizApi {

    @GET("quiz")
    NewCall<Quiz> getQuiz();

    /**
     * rate is an Integer, so a null rate is left out of the form, while isReject is always sent as
     * true or false.
     */
    @POST("quiz")
    @FormUrlEncoded
    NewCall<Boolean> sendQuiz(@Field("rate") Integer rate,
                              @Field("rateText") String rateText,
                              @Field("isReject") boolean rejected,
                              @Field("quizId") String quizId);

}
