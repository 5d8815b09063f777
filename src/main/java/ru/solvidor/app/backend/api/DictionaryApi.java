/*
 * Declares Retrofit calls that fetch reference lists under dictionary/, each taking no parameters
 * and returning a list of a dictionary model.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.dictionaries.CountryDictionary;
import ru.solvidor.app.model.dictionaries.DictionaryItem;
import ru.solvidor.app.model.dictionaries.EducationDictionary;
import ru.solvidor.app.model.dictionaries.GenderDictionary;
import ru.solvidor.app.model.dictionaries.MaritalDictionary;
import ru.solvidor.app.model.dictionaries.PaymentFrequencyDictionary;
import ru.solvidor.app.model.dictionaries.SocialStatusDictionary;

public interface DictionaryApi {

    /**
     * Every call in this interface carries the EXCLUDE_X-TOKEN marker header, so a new dictionary
     * call needs it too to be sent the same way as the rest.
     */
    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/genders")
    NewCall<List<GenderDictionary>> getGendersDict();

    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/countriesBirth")
    NewCall<List<CountryDictionary>> getCountryDict();

    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/employmentTypes")
    NewCall<List<SocialStatusDictionary>> getEmploymentDict();
    
    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/frequencyPayments")
    NewCall<List<PaymentFrequencyDictionary>> getPaymentsFrequencyDict();

    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/familyStatuses")
    NewCall<List<MaritalDictionary>> getMaritalStatusDict();

    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/education")
    NewCall<List<EducationDictionary>> getEducationDict();

    /**
     * Legal entities come back as the generic DictionaryItem rather than a dedicated dictionary
     * type like the other lists.
     */
    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("dictionary/legalEntities")
    NewCall<List<DictionaryItem>> getLegalEntitiesDict();
}
