/*
 * Declares Retrofit calls for the long profile form and the SMS code steps around it. The form is
 * read with a GET, and each section is saved by POSTing that section's model to the same
 * user/longForm path, each save returning a FormBody like the read.
 */
package ru.solvidor.app.backend.api;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.data.repositories.uprid_repository.FormBody;
import ru.solvidor.app.model.AcceptUpridResult;
import ru.solvidor.app.model.edit_profile.ContactInfo;
import ru.solvidor.app.model.edit_profile.PersonalInfo;
import ru.solvidor.app.model.edit_profile.WorkInfo;
import ru.solvidor.app.model.edit_profile.addresses.RegistrationAddress;
import ru.solvidor.app.model.edit_profile.addresses.ResidenceAddress;
import ru.solvidor.app.model.edit_profile.addresses.WorkAddress;
import ru.solvidor.app.model.smev.CodeBody;
import ru.solvidor.app.model.smev.CodeChannelBody;
import ru.solvidor.app.model.smev.SmevCodeBody;

public interface EditProfileApi {

    @GET("user/longForm")
    NewCall<FormBody> getLongForm();

    /**
     * These six saves share one path and verb and differ only in the body object, so the
     * serialized fields of the body are all that sets one section's request apart from another's.
     */
    @POST("user/longForm")
    NewCall<FormBody> savePersonalInfo(@Body PersonalInfo personalInfo);

    @POST("user/longForm")
    NewCall<FormBody> saveContactInfo(@Body ContactInfo contactInfo);

    @POST("user/longForm")
    NewCall<FormBody> saveSaveRegistrationAddress(@Body RegistrationAddress registrationAddress);

    @POST("user/longForm")
    NewCall<FormBody> saveResidentialAddress(@Body ResidenceAddress residenceAddress);

    @POST("user/longForm")
    NewCall<FormBody> saveWorkAddress(@Body WorkAddress workAddress);

    @POST("user/longForm")
    NewCall<FormBody> saveWorkInfo(@Body WorkInfo workInfo);

    @GET("user/sendAcceptCAgreements")
    NewCall<ResponseBody> getSmsCode();

    @POST("user/confirmSMEVSmsCode")
    NewCall<AcceptUpridResult> confirmSms(@Body CodeBody code);

    @GET("user/getSmsSource")
    NewCall<CodeChannelBody> getCodeChannel();

    /**
     * A POST with no body or parameters; its result is read as a SmevCodeBody.
     */
    @POST("user/sendSMEVSmsCode")
    NewCall<SmevCodeBody> sendSMEVSmsCode();

}
