/*
 * Declares the app's remote calls as a Retrofit interface. Each method stands for one HTTP
 * request: its parameters fill the path segments, the query string and the JSON body, and the
 * response body is converted into the declared return type. Retrofit builds the implementation
 * from these annotations, so nothing here runs on its own. Methods with a return value and no
 * callback run synchronously and block the calling thread until the response arrives or the call
 * fails. Most calls put a user token in the path, and many POSTs also send the shared
 * CommonPostRequest body.
 */
package com.ralrarix.eurofresh.webapi;

import com.google.gson.JsonElement;
import com.ralrarix.eurofresh.models.ClippedBody;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.GetCategoriesForCoupons;
import com.ralrarix.eurofresh.models.GetContactInfo;
import com.ralrarix.eurofresh.models.GetFlyerShoppingResponse;
import com.ralrarix.eurofresh.models.GetMyCardAndSaveAmountDetails;
import com.ralrarix.eurofresh.models.GetPointsFromFueland;
import com.ralrarix.eurofresh.models.GetRewardsListResponse;
import com.ralrarix.eurofresh.models.GetShoppingListResponse;
import com.ralrarix.eurofresh.models.GetTermsList;
import com.ralrarix.eurofresh.models.GetWeeklyAddSettingsResponse;
import com.ralrarix.eurofresh.models.GetWeeklySalePDFResponse;
import com.ralrarix.eurofresh.models.ProductSearchCouponDetailsResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.RequestAddedProductQuantity;
import com.ralrarix.eurofresh.models.RequestChangePin;
import com.ralrarix.eurofresh.models.RequestChangeUserName;
import com.ralrarix.eurofresh.models.RequestDeleteMessage;
import com.ralrarix.eurofresh.models.RequestForgotPassword;
import com.ralrarix.eurofresh.models.RequestGetCompanySettingsByStoreGroup;
import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.RequestRegisterNewUser;
import com.ralrarix.eurofresh.models.RequestRegisterUser;
import com.ralrarix.eurofresh.models.RequestSaveAcceptTerms;
import com.ralrarix.eurofresh.models.RequestSaveMyCartFlip;
import com.ralrarix.eurofresh.models.RequestUpdateClientUserSetting;
import com.ralrarix.eurofresh.models.RequestUpdateDeviceInfo;
import com.ralrarix.eurofresh.models.RequestUpdateProfile;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.models.ResponseGetCoupons;
import com.ralrarix.eurofresh.models.ResponseGetRewardsCountByDepart;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.models.ResponseMessages;
import com.ralrarix.eurofresh.models.ResponseSaveAcceptTerms;
import com.ralrarix.eurofresh.models.ResponseSaveMyCartFlip;
import com.ralrarix.eurofresh.models.ResponseWeeklyAdGallery;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.models.ShoppingListAddItemRequest;
import com.ralrarix.eurofresh.models.ValidateMemberNumberResponse;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Turns off warnings for the whole interface, including those about the upper-case method names
 * used by several members below.
 */
@SuppressWarnings("ALL")
public interface PetesFreshApiClient {
    /**
     * The Java name says PIN but the endpoint is ChangePassword, so look up the path string rather
     * than the method name when tracing server behaviour.
     */
    @POST("/ChangePassword")
    CommonResponse changePin(@Body RequestChangePin request);

    @POST("/ForgotPassword")
    CommonResponse forgotPin(@Body RequestForgotPassword request);

    @POST("/Register")
    CommonResponse createUserRegistration(@Body RequestRegisterUser request);

    @POST("/NewRegister")
    CommonResponse createNewUserRegistration(@Body RequestRegisterNewUser request);

    /**
     * Login goes through ValidateUser. Other methods here expect the token found in the returned
     * ResponseLogin.
     */
    @POST("/ValidateUser")
    ResponseLogin createUserLogin(@Body RequestLogin request);

    @GET("/GetContactInfo")
    GetContactInfo GetContactInfo();

    /**
     * Retrofit URL-encodes the value that replaces USER_TOKEN. A null value for a path placeholder
     * makes the call fail before any request is sent.
     */
    @GET("/GetMyCardAndSaveAmountInfo/{USER_TOKEN}")
    GetMyCardAndSaveAmountDetails GetMyCardAndSaveAmountInfo(@Path("USER_TOKEN") String usetoken);

    @GET("/GetRewardCountsByDepartment/{USER_TOKEN}")
    ResponseGetRewardsCountByDepart GetRewardCountsByDepartment(@Path("USER_TOKEN") String usetoken);

    @GET("/GetTerms/{USER_TOKEN}")
    GetTermsList GetTermsList(@Path("USER_TOKEN") String usetoken);

    /**
     * Both placeholders are Strings, so a numeric department id must be converted to text by the
     * caller. Each annotation name must match its braces in the path exactly.
     */
    @GET("/GetAllRewardsForDepartment/{USER_TOKEN}/{DEPARTMENT_ID}")
    GetRewardsListResponse GetAllRewardsForDepartment(@Path("USER_TOKEN") String usetoken,
                                                      @Path("DEPARTMENT_ID") String DepartID);

    @POST("/SaveMyCartForFlipp")
    ResponseSaveMyCartFlip saveMyCartForFlip(@Body RequestSaveMyCartFlip request);

    /**
     * Returns a raw Gson tree instead of a model. Callers must read the fields themselves, and
     * changes to the server's shape will not fail during conversion.
     */
    @GET("/GetCompanySettings/{USER_TOKEN}/{STORE_ID}")
    JsonElement GetCompanySettings(@Path("USER_TOKEN") String usetoken,
                                   @Path("STORE_ID") String storeId);

    /**
     * Same raw JsonElement handling as GetCompanySettings, but the store group is sent in the POST
     * body instead of the path.
     */
    @POST("/GetCompanySettingsAndContactInfoByStoreGroup")
    JsonElement GetCompanySettingsAndContactInfoByStoreGroup(@Body RequestGetCompanySettingsByStoreGroup request);

    @GET("/GetPointsFromFueland/{USER_TOKEN}/{MEMBER_NUMBER}")
    GetPointsFromFueland GetPointsFromFueland(@Path("USER_TOKEN") String usetoken,
                                              @Path("MEMBER_NUMBER") String memberNumber);

    /**
     * The trailing segment is fixed in the annotation and is not a parameter. Only editing this
     * string changes it.
     */
    @POST("/GetClientStores/1")
    ResponseGetClientStore getClientStore(@Body CommonPostRequest request);

    /**
     * The path takes one substituted key and a fixed trailing segment, and the CommonPostRequest
     * goes in the JSON body. The order of the parameters does not affect the URL.
     */
    @POST("/getclientstoresbyclientapp/{STATIC_ID}/0")
    ResponseGetClientStore getClientStoresByClientApp(@Path("STATIC_ID") String staticKey, @Body CommonPostRequest request);

    @POST("/GetCategoriesForCoupons/{USER_TOKEN}")
    GetCategoriesForCoupons getCategoriesForCoupons(@Path("USER_TOKEN") String token,
                                                  @Body CommonPostRequest request);

    @POST("/GetCategoriesForWeeklyAds/{USER_TOKEN}")
    GetCategoriesForCoupons getCategoriesForWeekly(@Path("USER_TOKEN") String token,
                                                   @Body CommonPostRequest request);

    /**
     * IS_WEEKLY_COUPON is sent as whatever text the caller supplies. The same endpoint pattern is
     * shared with GetTrendingOffers.
     */
    @POST("/GetDetailsForCoupons/{PRODUCT_ID}/{USER_TOKEN}/{IS_WEEKLY_COUPON}")
    GetAllProductListResponse getAllProductListResponse(
            @Path("PRODUCT_ID") String productID,
            @Path("USER_TOKEN") String token,
            @Path("IS_WEEKLY_COUPON") String isCoupon,
            @Body CommonPostRequest request);

    @GET("/GetAllCouponsBeforeLogIn/{USER_TOKEN}")
    GetAllProductListResponse GetAllCouponsBeforeLogIn(@Path("USER_TOKEN") String usetoken);

    /**
     * Needs no token and no parameters, so it can be called before the user has logged in.
     */
    @GET("/GetWeeklyAdsBeforeLogin")
    GetAllProductListResponse GetWeeklyAdsBeforeLogin();

    @POST("/GetWeeklyAdSettings/{USER_TOKEN}")
    GetWeeklyAddSettingsResponse GetWeeklyAddSettingsResponse(@Path("USER_TOKEN") String token,
                                                              @Body CommonPostRequest commonPostRequest);

    @POST("/GetMyCartDetails/{USER_TOKEN}")
    GetShoppingListResponse GetMyCartDetails(@Path("USER_TOKEN") String token,
                                             @Body CommonPostRequest commonPostRequest);

    @POST("/GetStoreWeeklyAdPDFFileUrls/{USER_TOKEN}")
    GetWeeklySalePDFResponse GetStoreWeeklyAdPDFFileUrls(@Path("USER_TOKEN") String token,
                                                         @Body CommonPostRequest commonPostRequest);

    @POST("/GetLMRewards/{USER_TOKEN}")
    GetRewardsListResponse getRewardsList(@Path("USER_TOKEN") String token,
                                          @Body CommonPostRequest commonPostRequest);



    /**
     * Query parameters are appended in declaration order. For example, ("m", "12", "en", "t")
     * becomes /publications/m?store_code=12&locale=en&access_token=t. A null query value is left
     * out of the URL.
     */
    @GET("/publications/{MERCHANT_IDENTIFIER}")
    JsonElement getFlyerStoreList(
            @Path("MERCHANT_IDENTIFIER") String merchantIdentifier,
            @Query("store_code") String storeCode,
            @Query("locale") String loocale,
            @Query("access_token") String accessToken);

    /**
     * The return type is a list, so the response body must be a top-level JSON array of coupon
     * objects.
     */
    @GET("/publication/{FLYER_ID}/products")
    ArrayList<ResponseGetCoupons> getFlyerCouponList(
            @Path("FLYER_ID") String flyerId,
            @Query("access_token") String accessToken,
            @Query("display_type") String displayType);

    /**
     * Sends both a query string and a JSON body in one POST. The result comes back as an unmapped
     * JsonElement.
     */
    @POST("/coupons/get_clipped_coupons")
    JsonElement getClippedCouponList(
            @Query("access_token") String accessToken,
            @Query("postal_code") String postalCode,
            @Body ClippedBody requestBody
            );

    /**
     * Both the client id and the user token are path segments, in that order. Swapping the
     * arguments produces a different URL.
     */
    @POST("/GetClientMessages/{KCLIENT_ID}/{USER_TOKEN}")
    ResponseMessages getMessagesList(@Path("KCLIENT_ID") String clientId,
                                     @Path("USER_TOKEN") String token,
                                     @Body CommonPostRequest commonPostRequest);

    @POST("/ChangeUserName")
    CommonResponse ChangeUserName(@Body RequestChangeUserName request);

    @POST("/GetTrendingOffers/{PRODUCT_ID}/{USER_TOKEN}/{IS_WEEKLY_COUPON}")
    GetAllProductListResponse GetTrendingOffers(@Path("PRODUCT_ID") String productId,
                                                @Path("USER_TOKEN") String token,
                                                @Path("IS_WEEKLY_COUPON") String isWeekly,
                                                @Body CommonPostRequest commonPostRequest);

    /**
     * Targets the same endpoint as GetMyCartDetails but converts the reply into
     * GetFlyerShoppingResponse. One server response is therefore read through two models, and both
     * must stay compatible with it.
     */
    @POST("/GetMyCartDetails/{USER_TOKEN}")
    GetFlyerShoppingResponse GetFlipMyCartDetails(
            @Path("USER_TOKEN") String token,
            @Body CommonPostRequest commonPostRequest);

    @GET("/WeeklyAdGallery/{USER_TOKEN}/{STORE_ID}")
    ResponseWeeklyAdGallery GetWeeklyAdGallery(@Path("USER_TOKEN") String token,
                                               @Path("STORE_ID") String storeId);

    @POST("/SaveMyCart")
    SaveAddToProductResponse addToCardProduct(@Body RequestAddToCardProduct request);

    /**
     * The scanned code becomes a path segment and is URL-encoded. For example, a "/" inside the
     * code is escaped instead of adding an extra segment.
     */
    @POST("/SearchCoupons/{USER_TOKEN}/{PRODUCT_TYPE}/{SCANNED_PRODUCT}")
    GetAllProductListResponse searchCouponInfoResponse(
            @Path("USER_TOKEN") String token,
            @Path("PRODUCT_TYPE") String productType,
            @Path("SCANNED_PRODUCT") String codeString,
            @Body CommonPostRequest commonPostRequest);

    /**
     * Takes the same three path values as searchCouponInfoResponse, but calls GetProductInfo and
     * returns product details instead of a coupon list.
     */
    @POST("/GetProductInfo/{USER_TOKEN}/{PRODUCT_TYPE}/{SCANNED_PRODUCT}")
    SearchProductInfoResponse searchProductInfoResponse(
            @Path("USER_TOKEN") String token,
            @Path("PRODUCT_TYPE") String productType,
            @Path("SCANNED_PRODUCT") String codeString,
            @Body CommonPostRequest commonPostRequest);

    /**
     * The path order is token first, then product id. Compare this with removeToCardResponse,
     * which uses the reverse order.
     */
    @POST("/GetProductCoupons/{USER_TOKEN}/{PRODUCT_ID}")
    ProductSearchCouponDetailsResponse getCouponList(
            @Path("USER_TOKEN") String token,
            @Path("PRODUCT_ID") String productID,
            @Body CommonPostRequest commonPostRequest);

    @POST("/DeleteUserMessage")
    CommonResponse DeleteUserMessage(@Body RequestDeleteMessage request);

    @POST("/SaveAcceptTerms")
    ResponseSaveAcceptTerms SaveAcceptTerms(@Body RequestSaveAcceptTerms request);

    @POST("/UpdateUserProfile")
    CommonResponse updateUserProfile(@Body RequestUpdateProfile request);

    @POST("/UpdateDeviceInfo")
    CommonResponse UpdateDeviceInfo(@Body RequestUpdateDeviceInfo request);

    @POST("/UpdateClientUserSetting")
    CommonResponse UpdateClientUserSetting(@Body RequestUpdateClientUserSetting request);

    /**
     * The card number travels in the path, so it is URL-encoded like the other path values.
     */
    @POST("/ValidateMemberNumber/{CARD_NUMBER}")
    ValidateMemberNumberResponse validateMemberNumberResponse(@Path("CARD_NUMBER") String cardnum,
                                                              @Body CommonPostRequest commonPostRequest);

    /**
     * The Java name describes a quantity change, but the request is posted to SaveMyCartProducts.
     */
    @POST("/SaveMyCartProducts")
    CommonResponse SearchProductAddRemoveQuantity(@Body RequestAddedProductQuantity request);

    /**
     * The product id comes before the token here, the opposite of getCouponList. Callers must pass
     * the arguments in this order.
     */
    @POST("/RemoveFromCart/{PRODUCT_ID}/{USER_TOKEN}")
    CommonResponse removeToCardResponse(
            @Path("PRODUCT_ID") String ProductId,
            @Path("USER_TOKEN") String token,
            @Body CommonPostRequest commonPostRequest);

    /**
     * Posts to IsCartItemChecked, although the method name describes adding or removing
     * shopping-list items.
     */
    @POST("/IsCartItemChecked")
    CommonResponse shoppingListAddOrRemoveItem(@Body ShoppingListAddItemRequest request);


}
