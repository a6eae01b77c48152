/*
 * Declares the Retrofit endpoints that the app's screens call against one base URL. They cover
 * location lookups for blocks, gram panchayats and villages, with a Format2 variant of each, plus
 * Format3a household and village lookups, per-format check calls and per-format uploads. Every
 * method is a POST that returns a Retrofit Call that has not run yet, so the caller chooses
 * enqueue or execute and handles the response. Simple lookups pass their values as URL query
 * parameters, while the JSON endpoints take a RequestBody the caller has already built.
 */
package com.example.pmagy_ng.APIClient;

import com.example.pmagy_ng.common_response.CommonResponse;
import com.example.pmagy_ng.format1.block.BlockResponse;
import com.example.pmagy_ng.format1.gramPanchayat.GpResponse;
import com.example.pmagy_ng.format1.population.PopulationResponse;
import com.example.pmagy_ng.household.HouseholdResponse;
import com.example.pmagy_ng.login.LoginResponse;
import com.example.pmagy_ng.viewModel.HHid.HHidResponse;
import com.example.pmagy_ng.viewModel.aganwadi.AganwadiResponse;
import com.example.pmagy_ng.viewModel.childoneyear.ChildOneYearResponse;
import com.example.pmagy_ng.viewModel.household.HouseholdVillageResponse;
import com.example.pmagy_ng.viewModel.householdelectricity.HouseholdElectricityResponse;
import com.example.pmagy_ng.viewModel.householdfarming.HouseholdFarmingResponse;
import com.example.pmagy_ng.village.villageResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit.create generates the implementation at runtime. Each relative path such as login.php is
 * resolved against the base URL given to the Retrofit builder, and that builder rejects a base URL
 * that does not end in a slash.
 */
public interface APIInterface {


                     /*--------------------- Login / getBlock / getGramPanchayat / getVillage --------*/

    @POST("login.php")
    Call<LoginResponse> loginUser(@Query("UserId") String user_id,@Query("Password") String password);

    @POST("getBlock.php")
    Call<BlockResponse> getBlock(@Query("DistrictCode") String DistrictCode);

    /**
     * This takes the same parameter and decodes into the same BlockResponse as getBlock, so
     * replies from both paths must share that shape.
     */
    @POST("getBlockFormat2.php")
    Call<BlockResponse> getBlockFormat2(@Query("DistrictCode") String DistrictCode);

    @POST("getGramPanchayat.php")
    Call<GpResponse> getGramPanchayat(@Query("BlockCode") String BlockCode);

    @POST("getGramPanchayatFormat2.php")
    Call<GpResponse> getGramPanchayatFormat2(@Query("BlockCode") String BlockCode);

    /**
     * The query key here is lowercase gpcode, unlike the GpCode key used by the Format3a lookups;
     * the server receives the exact string in the annotation.
     */
    @POST("getVillage.php")
    Call<villageResponse> getVillage(@Query("gpcode") String GpCode);

    @POST("getVillageFormat2.php")
    Call<villageResponse> getVillageFormat2(@Query("gpcode") String GpCode);


                      /*--------------------------- Format3a(Household detail form) -------------------*/

    @POST("aganwadivillage.php")
    Call<AganwadiResponse> getAganwadi(@Query("GpCode") String GpCode, @Query("VillageCode") String VillageCode);

    @POST("householdvillage.php")
    Call<HouseholdVillageResponse> getHousehold(@Query("GpCode") String GpCode, @Query("VillageCode") String VillageCode);

    @POST("getPopulation.php")
    Call<PopulationResponse> getPopulation(@Query("GpCode") String GpCode, @Query("VillageCode") String VillageCode);

    @POST("getHousehold3a.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<HouseholdResponse> getHouseholdFormat3a(@Body RequestBody getHousehold);

    @POST("getHHid.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<HHidResponse> getHHid(@Body RequestBody getHHid);

    /**
     * The same four mixed-case keys, statecode, GpCode, VillageCode and hh_id, are used by the
     * farming and child lookups below.
     */
    @POST("householdelectricity.php")
    Call<HouseholdElectricityResponse> getHouseholdElectricity(
            @Query("statecode") String statecode, @Query("GpCode") String GpCode,
            @Query("VillageCode") String VillageCode, @Query("hh_id") String hh_id);

    @POST("householdfarming.php")
    Call<HouseholdFarmingResponse> getHouseholdFarming(
            @Query("statecode") String statecode, @Query("GpCode") String GpCode,
            @Query("VillageCode") String VillageCode, @Query("hh_id") String hh_id);

    @POST("noofchildoneyear.php")
    Call<ChildOneYearResponse> getNoofchildoneyear(
            @Query("statecode") String statecode, @Query("GpCode") String GpCode,
            @Query("VillageCode") String VillageCode, @Query("hh_id") String hh_id);



    /**
     * The caller builds the JSON body, and the reply is decoded into the shared CommonResponse,
     * the same as for the upload calls.
     */
    @POST("checkFormatOneData.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<CommonResponse> checkFormatOneData(@Body RequestBody body);

    @POST("checkFormatTwoData.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<CommonResponse> checkFormatTwoData(@Body RequestBody body);

    @POST("checkFormat3aData.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<CommonResponse> checkFormat3aData(@Body RequestBody body);


                       /*-------------------------------- Upload Data --------------------------*/

    @POST("upload_form1_data.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<CommonResponse> upload_form1_data(@Body RequestBody body);

    @POST("upload_form2_data.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<CommonResponse> upload_form2_data(@Body RequestBody body);

    /**
     * Format3a_domain1_3 builds this body from location codes, household fields and a
     * format_3_details array, and treats only HTTP 200 as success.
     */
    @POST("upload_form3a_data.php")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<CommonResponse> upload_form3a_data(@Body RequestBody body);




}
