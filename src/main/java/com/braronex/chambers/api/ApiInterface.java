/*
 * Declares the app's HTTP calls for Retrofit, which generates the implementation. Every method
 * except upload posts a request object as the body to the same relative path rest_api, which is
 * resolved against the Retrofit instance's base URL and serialized by its configured converter.
 * Because path and verb are shared, calls differ only in the body's type and contents. Each method
 * returns a Call that sends nothing until execute or enqueue runs; a Call runs once, so a retry
 * needs clone.
 */
package com.braronex.chambers.api;

import com.braronex.chambers.models.items.RestaurantsRequestPojo;
import com.braronex.chambers.models.pojo.request.AllAboutRequest;
import com.braronex.chambers.models.pojo.request.AvailableOffersRequest;
import com.braronex.chambers.models.pojo.request.BrassNotesRequestPojo;
import com.braronex.chambers.models.pojo.request.BuildingCommentRequest;
import com.braronex.chambers.models.pojo.request.BuildingInfoFavoriteReq;
import com.braronex.chambers.models.pojo.request.BuildingInfoRequest;
import com.braronex.chambers.models.pojo.request.BuildingLikeRequest;
import com.braronex.chambers.models.pojo.request.BusinessListRequest;
import com.braronex.chambers.models.pojo.request.CampaignViewedResponse;
import com.braronex.chambers.models.pojo.request.DashboardMapRequest;
import com.braronex.chambers.models.pojo.request.DonationRequestPojo;
import com.braronex.chambers.models.pojo.request.EventsRequest;
import com.braronex.chambers.models.pojo.request.ExhibitCommentRequest;
import com.braronex.chambers.models.pojo.request.ExhibitDataRequest;
import com.braronex.chambers.models.pojo.request.ExhibitLikeRequest;
import com.braronex.chambers.models.pojo.request.ExhibitsListRequestPojo;
import com.braronex.chambers.models.pojo.request.ForgotPwdRequest;
import com.braronex.chambers.models.pojo.request.GardenMapRequest;
import com.braronex.chambers.models.pojo.request.GetAgendaRequest;
import com.braronex.chambers.models.pojo.request.GetBusinessInfoRequest;
import com.braronex.chambers.models.pojo.request.GetExhibitOnlineRequest;
import com.braronex.chambers.models.pojo.request.GetFavoritesRequest;
import com.braronex.chambers.models.pojo.request.GetUniqueBeaconsRequest;
import com.braronex.chambers.models.pojo.request.GetUserProfileRequest;
import com.braronex.chambers.models.pojo.request.GetVoteQuesRequest;
import com.braronex.chambers.models.pojo.request.GridDataRequest;
import com.braronex.chambers.models.pojo.request.HistoricTourRequestPojo;
import com.braronex.chambers.models.pojo.request.MembersOnlyRequest;
import com.braronex.chambers.models.pojo.request.NormalLoginRequest;
import com.braronex.chambers.models.pojo.request.NormalSignUpRequest;
import com.braronex.chambers.models.pojo.request.PojoMempNewsRequest;
import com.braronex.chambers.models.pojo.request.QuizRequest;
import com.braronex.chambers.models.pojo.request.QuizResultRequest;
import com.braronex.chambers.models.pojo.request.SelfieRequest;
import com.braronex.chambers.models.pojo.request.SensorAssignedRequest;
import com.braronex.chambers.models.pojo.request.SetViewCampaign;
import com.braronex.chambers.models.pojo.request.SocialLoginRequestPojo;
import com.braronex.chambers.models.pojo.request.SocialRegRequestPojo;
import com.braronex.chambers.models.pojo.request.SpeakersRequestPojo;
import com.braronex.chambers.models.pojo.request.SponsorsRequest;
import com.braronex.chambers.models.pojo.request.SubmitVoteRequest;
import com.braronex.chambers.models.pojo.request.UpdateUserRequest;
import com.braronex.chambers.models.pojo.request.UpdateUserprofileRequest;
import com.braronex.chambers.models.pojo.response.AllAboutResponse;
import com.braronex.chambers.models.pojo.response.AvailableOffersResponse;
import com.braronex.chambers.models.pojo.response.BrassNotesResponsePojo;
import com.braronex.chambers.models.pojo.response.BuildingInfoResponse;
import com.braronex.chambers.models.pojo.response.BusinessListResponse;
import com.braronex.chambers.models.pojo.response.DashboardMapResponse;
import com.braronex.chambers.models.pojo.response.DineResponse;
import com.braronex.chambers.models.pojo.response.DonationResponsePojo;
import com.braronex.chambers.models.pojo.response.EventsResponse;
import com.braronex.chambers.models.pojo.response.ExhibitDataResponse;
import com.braronex.chambers.models.pojo.response.ExhibitLikeResponse;
import com.braronex.chambers.models.pojo.response.ExhibitOnlineResponse;
import com.braronex.chambers.models.pojo.response.ForgotPwdResponse;
import com.braronex.chambers.models.pojo.response.GardenMapResponse;
import com.braronex.chambers.models.pojo.response.GetAgendaResponse;
import com.braronex.chambers.models.pojo.response.GetBusinessInfoResponse;
import com.braronex.chambers.models.pojo.response.GetFavoritesResponse;
import com.braronex.chambers.models.pojo.response.GetUniqueBeaconse;
import com.braronex.chambers.models.pojo.response.GetUserProfileResponse;
import com.braronex.chambers.models.pojo.response.GetVoteQuesResponse;
import com.braronex.chambers.models.pojo.response.GridDataResponse;
import com.braronex.chambers.models.pojo.response.HistoricTourResponsePojo;
import com.braronex.chambers.models.pojo.response.LiveMusicResponse;
import com.braronex.chambers.models.pojo.response.MembersOnlyResponse;
import com.braronex.chambers.models.pojo.response.NormalLoginResponse;
import com.braronex.chambers.models.pojo.response.NormalSignupResponse;
import com.braronex.chambers.models.pojo.response.PojoMempNewsResponse;
import com.braronex.chambers.models.pojo.response.QuizLeaderBoardResult;
import com.braronex.chambers.models.pojo.response.QuizResponse;
import com.braronex.chambers.models.pojo.response.RestaurantsResponse;
import com.braronex.chambers.models.pojo.response.SelfieFrameListResponse;
import com.braronex.chambers.models.pojo.response.SensorAssignedResponse;
import com.braronex.chambers.models.pojo.response.SocialLoginResponsePojo;
import com.braronex.chambers.models.pojo.response.SocialMediaLinksResponse;
import com.braronex.chambers.models.pojo.response.SocialRegResponsePojo;
import com.braronex.chambers.models.pojo.response.SpeakersResponsePojo;
import com.braronex.chambers.models.pojo.response.SponsorsListResponse;
import com.braronex.chambers.models.pojo.response.SubmitVoteResponse;
import com.braronex.chambers.models.pojo.response.UpdateUserResponse;
import com.braronex.chambers.models.pojo.response.UpdateUserprofileResponse;
import com.braronex.chambers.models.pojo.response.UploadImageResponsePojo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Several types are reused across methods: ExhibitLikeResponse answers five like, favourite and
 * comment calls, EventsRequest feeds two list calls, and DashboardMapRequest is posted by two
 * lookups.
 */
public interface ApiInterface {
    /**
     * Plain sign-up and plain login each have their own request and response classes, so the body
     * fields of one can change without touching the other.
     */
    @POST("rest_api")
    Call<NormalSignupResponse> normalSignUp(@Body NormalSignUpRequest request);

    @POST("rest_api")
    Call<NormalLoginResponse> normalLogin(@Body NormalLoginRequest request);

    /**
     * Social login and social registration are separate calls with separate pojos; choosing
     * between them is left to the caller.
     */
    @POST("rest_api")
    Call<SocialLoginResponsePojo> sociallogin(@Body SocialLoginRequestPojo request);

    @POST("rest_api")
    Call<SocialRegResponsePojo> socialreg(@Body SocialRegRequestPojo request);

    /**
     * When a reply does not fit the declared response class, the conversion error reaches the
     * Call's failure callback rather than a successful response, and this holds for each of these
     * list fetches.
     */
    @POST("rest_api")
    Call<SelfieFrameListResponse> getframeslist(@Body SelfieRequest request);

    @POST("rest_api")
    Call<BusinessListResponse> getbusinesslist(@Body BusinessListRequest request);

    @POST("rest_api")
    Call<QuizResponse> getquizlist(@Body QuizRequest request);

    @POST("rest_api")
    Call<GetAgendaResponse> getAgenda(@Body GetAgendaRequest request);

    @POST("rest_api")
    Call<EventsResponse> getEventslist(@Body EventsRequest request);

    @Multipart
    @POST("upload_image")
    Call<UploadImageResponsePojo> upload(@Part("user_id") RequestBody user_id,
                                         @Part("company_id") RequestBody companyId,
                                         @Part MultipartBody.Part file);

    /**
     * Quiz results parse into QuizLeaderBoardResult, a different class from the QuizResponse
     * returned by getquizlist, so the two quiz calls are mapped separately.
     */
    @POST("rest_api")
    Call<QuizLeaderBoardResult> getquizresult(@Body QuizResultRequest request);

    @POST("rest_api")
    Call<ForgotPwdResponse> forgotPassword(@Body ForgotPwdRequest request);

    /**
     * Profile reads and writes use different classes. updateUserProfile and updateUserAccount post
     * different request types and parse different responses, so changing one body leaves the other
     * untouched.
     */
    @POST("rest_api")
    Call<GetUserProfileResponse> getUserProfile(@Body GetUserProfileRequest request);

    @POST("rest_api")
    Call<UpdateUserprofileResponse> updateUserProfile(@Body UpdateUserprofileRequest request);

    @POST("rest_api")
    Call<GetFavoritesResponse> getfavoriteslist(@Body GetFavoritesRequest request);

    @POST("rest_api")
    Call<UpdateUserResponse> updateUserAccount(@Body UpdateUserRequest request);

    @POST("rest_api")
    Call<SensorAssignedResponse> sensorAssign(@Body SensorAssignedRequest request);

    @POST("rest_api")
    Call<BuildingInfoResponse> getBuildingInfo(@Body BuildingInfoRequest request);

    @POST("rest_api")
    Call<AllAboutResponse> getallabout(@Body AllAboutRequest request);

    /**
     * The building like, favourite and comment calls all parse ExhibitLikeResponse, the same class
     * used by the exhibit like and comment calls below, so a change to that class affects all
     * five.
     */
    @POST("rest_api")
    Call<ExhibitLikeResponse> setBuildingLike(@Body BuildingLikeRequest request);

    @POST("rest_api")
    Call<ExhibitLikeResponse> setBuildingFav(@Body BuildingInfoFavoriteReq request);

    @POST("rest_api")
    Call<ExhibitLikeResponse> setbuildingcmt(@Body BuildingCommentRequest request);

    /**
     * Voting takes two calls, one fetching the question with GetVoteQuesRequest and one posting
     * the answer with SubmitVoteRequest, each with its own response class.
     */
    @POST("rest_api")
    Call<GetVoteQuesResponse> getVoteQuestion(@Body GetVoteQuesRequest request);

    @POST("rest_api")
    Call<SubmitVoteResponse> submitVoteQuestion(@Body SubmitVoteRequest request);

    @POST("rest_api")
    Call<PojoMempNewsResponse> getNews(@Body PojoMempNewsRequest request);

    /**
     * Posts ExhibitsListRequestPojo but parses the reply as DineResponse, so DineResponse has to
     * match the shape of this reply.
     */
    @POST("rest_api")
    Call<DineResponse> getexhibitlist(@Body ExhibitsListRequestPojo request);

    @POST("rest_api")
    Call<ExhibitDataResponse> getExhibitData(@Body ExhibitDataRequest request);

    @POST("rest_api")
    Call<SponsorsListResponse> getsponsorslist(@Body SponsorsRequest request);

    @POST("rest_api")
    Call<ExhibitOnlineResponse> getExhibitOnline(@Body GetExhibitOnlineRequest request);

    /**
     * RestaurantsRequestPojo is imported from models.items, unlike the other request bodies, which
     * come from models.pojo.request.
     */
    @POST("rest_api")
    Call<RestaurantsResponse> getRestaurantsData(@Body RestaurantsRequestPojo request);

    @POST("rest_api")
    Call<ExhibitLikeResponse> setexhibitlike(@Body ExhibitLikeRequest request);

    @POST("rest_api")
    Call<ExhibitLikeResponse> setexhibitcmt(@Body ExhibitCommentRequest request);

    @POST("rest_api")
    Call<GetUniqueBeaconse> getUniqueBeacons(@Body GetUniqueBeaconsRequest request);

    @POST("rest_api")
    Call<GridDataResponse> getGridData(@Body GridDataRequest request);

    /**
     * Posts the same EventsRequest class as getEventslist but parses LiveMusicResponse, so only
     * the reply type tells these two calls apart at this level.
     */
    @POST("rest_api")
    Call<LiveMusicResponse> getLiveMusiclist(@Body EventsRequest request);

    @POST("rest_api")
    Call<BrassNotesResponsePojo> getBrassnoteslist(@Body BrassNotesRequestPojo request);

    @POST("rest_api")
    Call<DonationResponsePojo> getdonationlink(@Body DonationRequestPojo request);

    @POST("rest_api")
    Call<SpeakersResponsePojo> getspeakers(@Body SpeakersRequestPojo request);

    @POST("rest_api")
    Call<HistoricTourResponsePojo> getHistoricData(@Body HistoricTourRequestPojo request);

    /**
     * getSocialMediaLinks and getDashboardMap both post DashboardMapRequest to the same path.
     * Whatever makes the server answer differently must therefore be set in that object's fields.
     */
    @POST("rest_api")
    Call<SocialMediaLinksResponse> getSocialMediaLinks(@Body DashboardMapRequest request);

    @POST("rest_api")
    Call<DashboardMapResponse> getDashboardMap(@Body DashboardMapRequest request);

    @POST("rest_api")
    Call<GardenMapResponse> getGardenMap(@Body GardenMapRequest request);

    @POST("rest_api")
    Call<MembersOnlyResponse> getMemberslink(@Body MembersOnlyRequest request);

    @POST("rest_api")
    Call<AvailableOffersResponse> getAvailableOffers(@Body AvailableOffersRequest request);

    /**
     * The response class CampaignViewedResponse is imported from the request package, while the
     * body is a SetViewCampaign.
     */
    @POST("rest_api")
    Call<CampaignViewedResponse> setViewCampaign(@Body SetViewCampaign request);

    /**
     * Separate from getbusinesslist: it posts GetBusinessInfoRequest and parses
     * GetBusinessInfoResponse.
     */
    @POST("rest_api")
    Call<GetBusinessInfoResponse> getBusinessInfo(@Body GetBusinessInfoRequest request);
}
