/*
 * Declares the user account requests: login by phone and birth date, SMS code resend and
 * confirmation, logout, blocking, reading user data and income, updating the customer record, and
 * the alternative and auto-loan registration steps. Each method returns a NewCall that is only
 * sent when its request method is called.
 */
package ru.solvidor.app.backend.api;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.RegistrationData;
import ru.solvidor.app.model.TimeoutBody;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.User;
import ru.solvidor.app.model.UserInformation;
import ru.solvidor.app.model.UserSettings;

public interface UserApi {

    /**
     * Unlike the other requests here, it carries the EXCLUDE_X-TOKEN header, and it sends its
     * three values as form fields.
     */
    @FormUrlEncoded
    @Headers({"EXCLUDE_X-TOKEN:X"})
    @POST("user/login/")
    NewCall<ResponseBody> auth(@Field("phoneNumber") String phoneNumber,
                               @Field("birthDate") String birthDate,
                               @Field("deviceId") String deviceId);

    /**
     * Passes the token explicitly in a header named token.
     */
    @POST("user/logout/")
    NewCall<ResponseBody> logout(@Header("token") String token);

    @FormUrlEncoded
    @POST("user/resendSmsCode/")
    NewCall<ResponseBody> resendCode(@Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("user/confirm/")
    NewCall<RegistrationData> confirmCode(@Field("deviceId") String deviceId,
                                                     @Field("code") String code);

    @PUT("user/block")
    NewCall<ResponseBody> blockUser();

    @GET("user")
    NewCall<User> getUser();

    @GET("user/info")
    NewCall<UserInformation> getUserInfo();

    /**
     * Shares the PUT customer endpoint with updateSettings; the two differ only in the body sent
     * and the type read back.
     */
    @PUT("customer")
    NewCall<Void> updateIncome(@Body Income income);

    @GET("user/income")
    NewCall<Income> getIncome();

    @PUT("customer")
    NewCall<ResponseBody> updateSettings(@Body UserSettings settings);

    @GET("user/verifyAccountStrategy")
    NewCall<UpridStrategy> getUpridStrategy();

    @POST("user/continueAlternative")
    NewCall<Void> continueAlternativeRegistration();

    @POST("user/autoLoanCustomer")
    NewCall<TimeoutBody> createAutoLoanCustomer();
}
