/*
 * Declares Retrofit lookups for address parts in a fixed hierarchy: region, district, city,
 * settlement, intra-area, street. Each level takes the search text as QueryString plus id
 * parameters for every level above it. Every endpoint is declared twice on the same path with the
 * same parameters, once returning NewCall and once an RxJava Single, which Retrofit can build only
 * when an RxJava call adapter is registered.
 */
package ru.solvidor.app.backend.api;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.fias.FiasItem;

public interface FiasApi {

    /**
     * The top level sends only the search text, for example QueryString=Mos.
     */
    @GET("fias/region")
    NewCall<List<FiasItem>> getRegions(@Query("QueryString") String quireString);

    /**
     * Keep this Single variant in step with the NewCall one above; changing a path or parameter in
     * only one leaves the two sending different requests.
     */
    @GET("fias/region")
    Single<List<FiasItem>> getRegionSingle(@Query("QueryString") String quireString);

    @GET("fias/district")
    NewCall<List<FiasItem>> getDistricts(@Query("QueryString") String quireString,
                                                         @Query("RegionId") String regionId);

    @GET("fias/district")
    Single<List<FiasItem>> getDistrictsSingle(@Query("QueryString") String quireString,
                                              @Query("RegionId") String regionId);

    /**
     * Retrofit omits query parameters whose value is null, so getCities("Mos", "r1", null)
     * requests fias/city?QueryString=Mos&RegionId=r1 with no DistrictId.
     */
    @GET("fias/city")
    NewCall<List<FiasItem>> getCities(@Query("QueryString") String quireString,
                                                      @Query("RegionId") String regionId, @Query("DistrictId") String districtId);

    @GET("fias/city")
    Single<List<FiasItem>> getCitiesSingle(@Query("QueryString") String quireString,
                                           @Query("RegionId") String regionId, @Query("DistrictId") String districtId);

    @GET("fias/settlement")
    NewCall<List<FiasItem>> getSettlements(@Query("QueryString") String quireString,
                                                           @Query("RegionId") String regionId,
                                                           @Query("DistrictId") String districtId,
                                                           @Query("CityId") String cityId);

    @GET("fias/settlement")
    Single<List<FiasItem>> getSettlementsSingle(@Query("QueryString") String quireString,
                                                @Query("RegionId") String regionId,
                                                @Query("DistrictId") String districtId,
                                                @Query("CityId") String cityId);


    /**
     * The intra-area search adds SettlementId to the four parameters of the settlement lookup, and
     * the street lookup below adds IntraAreaId on top, giving six parameters.
     */
    @GET("fias/intraArea")
    NewCall<List<FiasItem>> getIntraAreas(@Query("QueryString") String quireString,
                                                          @Query("RegionId") String regionId,
                                                          @Query("DistrictId") String districtId,
                                                          @Query("CityId") String cityId,
                                                          @Query("SettlementId") String settlementId);

    @GET("fias/intraArea")
    Single<List<FiasItem>> getIntraAreasSingle(@Query("QueryString") String quireString,
                                         @Query("RegionId") String regionId,
                                         @Query("DistrictId") String districtId,
                                         @Query("CityId") String cityId,
                                         @Query("SettlementId") String settlementId);


    @GET("fias/street")
    NewCall<List<FiasItem>> getStreets(@Query("QueryString") String quireString,
                                                       @Query("RegionId") String regionId,
                                                       @Query("DistrictId") String districtId,
                                                       @Query("CityId") String cityId,
                                                       @Query("SettlementId") String settlementId,
                                                       @Query("IntraAreaId") String intraAreaId);

    @GET("fias/street")
    Single<List<FiasItem>> getStreetsSingle(@Query("QueryString") String quireString,
                                            @Query("RegionId") String regionId,
                                            @Query("DistrictId") String districtId,
                                            @Query("CityId") String cityId,
                                            @Query("SettlementId") String settlementId,
                                            @Query("IntraAreaId") String intraAreaId);
}
