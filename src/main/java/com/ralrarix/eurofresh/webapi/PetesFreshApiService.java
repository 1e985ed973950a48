/*
 * Wraps a Retrofit client interface so that each remote call runs synchronously and hands back a
 * Result holding either the parsed response or the RetrofitError that was raised. One cached
 * client proxy is kept in the field service and is built against one of three endpoints: the main
 * base URL, the flyer URL or the global service URL. Two static flags record which endpoint the
 * cached proxy targets, and the three private accessors rebuild the proxy whenever a call needs a
 * different endpoint from the last one. Every adapter gets a fresh OkHttp client and an
 * interceptor that adds a JSON Content-Type header. Calls that alternate between endpoint groups
 * therefore rebuild the adapter on each switch.
 */
package com.ralrarix.eurofresh.webapi;

import com.google.gson.JsonElement;
import com.squareup.okhttp.OkHttpClient;
import com.ralrarix.eurofresh.async.Result;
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

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class PetesFreshApiService {
    /**
     * True while the cached service points at the flyer URL. getService reads true as a signal to
     * drop the cached proxy. Because it is public and static, outside code can force a rebuild by
     * setting it.
     */
    public static boolean isFlyerKit = false;
    /**
     * True while the cached service points at the global service URL. Together with isFlyerKit it
     * encodes the target: both false means the main base URL, and the accessors never leave both
     * true at once.
     */
    public static boolean isGlobalContact = false;
    public static String TAG = PetesFreshApiService.class.getSimpleName();
    /**
     * Supplies the base, flyer and global URLs, the Retrofit log level and the flip postal code
     * through instance getters. Other values, such as the merchant identifier and access token,
     * come from static members of EnvironmentConfig.
     */
    private static final EnvironmentConfig CONFIG = new EnvironmentConfig();
    /**
     * Built eagerly when the class loads, so getInstance normally returns this shared object.
     */
    private static PetesFreshApiService petesFreshApiService = new PetesFreshApiService();
    /**
     * Cached Retrofit proxy for whichever endpoint the flags name. A null value means the next
     * accessor call must build a new RestAdapter. It is per instance while the flags are static,
     * so a second instance can see flags that describe another instance's proxy.
     */
    private PetesFreshApiClient service;

    /**
     * Returns the eagerly created shared instance. The null branch hands out a new instance
     * without storing it, so that instance's cached proxy is not kept across calls.
     */
    public static PetesFreshApiService getInstance() {
        if (petesFreshApiService == null) {
            return new PetesFreshApiService();
        }
        return petesFreshApiService;
    }


    /**
     * Returns a proxy for the main base URL. If either flag shows that the cached proxy targets
     * another endpoint, the flag is cleared and the proxy dropped. Example: after
     * getFlyerStoreList sets isFlyerKit to true, a later createUserLogin clears it, nulls service
     * and builds a new adapter against CONFIG.getBaseUrl(). Repeated main-endpoint calls reuse the
     * proxy without rebuilding.
     */
    private PetesFreshApiClient getService() {
        if (isFlyerKit) {
            isFlyerKit = false;
            service = null;
        }
        if (isGlobalContact) {
            isGlobalContact = false;
            service = null;
        }
        // Lazy build step, reached on the first call or after a flag check discarded the old
        // proxy.
        if (service == null) {
            OkClient okClient = getOkClient();
            // All three accessors build the adapter the same way and differ only in the endpoint,
            // so a change to the client, log level or interceptor has to be made in all three.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setClient(okClient)
                    .setEndpoint(CONFIG.getBaseUrl())
                    .setLogLevel(CONFIG.getRetrofitLogLevel())
                    .setRequestInterceptor(new LODRequestInterceptor())
                    .build();
            service = restAdapter.create(PetesFreshApiClient.class);
        }
        return service;
    }

    /**
     * Returns a proxy for the flyer URL. It rebuilds only when isFlyerKit was false, and it also
     * clears isGlobalContact so the flags keep naming a single endpoint. While isFlyerKit stays
     * true, repeated flyer calls share one proxy.
     */
    private PetesFreshApiClient getFlyerKitService() {
        if (!isFlyerKit) {
            isFlyerKit = true;
            isGlobalContact = false;
            service = null;
        }
        // When the flag was already true, a non-null service is taken to be the flyer proxy and is
        // reused as is.
        if (service == null) {
            OkClient okClient = getOkClient();
            RestAdapter restAdapter =
                    new RestAdapter.Builder()
                            .setClient(okClient)
                            .setEndpoint(CONFIG.getFlyerKitUrl())
                            .setLogLevel(CONFIG.getRetrofitLogLevel())
                            .setRequestInterceptor(new LODRequestInterceptor())
                            .build();
            service = restAdapter.create(PetesFreshApiClient.class);

        }
        return service;
    }

    /**
     * Mirrors getFlyerKitService for the global service URL. It sets isGlobalContact, clears
     * isFlyerKit and drops the cached proxy when switching in, so the next getService or
     * getFlyerKitService call rebuilds again.
     */
    private PetesFreshApiClient getGlobalContactService() {
        if (!isGlobalContact) {
            isGlobalContact = true;
            isFlyerKit = false;
            service = null;
        }
        if (service == null) {
            OkClient okClient = getOkClient();
            RestAdapter restAdapter =
                    new RestAdapter.Builder()
                            .setClient(okClient)
                            .setEndpoint(CONFIG.getGlobalServiceUrl())
                            .setLogLevel(CONFIG.getRetrofitLogLevel())
                            .setRequestInterceptor(new LODRequestInterceptor())
                            .build();
            service = restAdapter.create(PetesFreshApiClient.class);

        }
        return service;
    }

    /**
     * Shows the pattern every public method follows: pick the accessor for the endpoint, make a
     * blocking Retrofit call and wrap the result. Network, HTTP and conversion failures arrive as
     * RetrofitError and are returned inside the Result instead of thrown. Other runtime exceptions
     * still propagate to the caller.
     */
    public Result<ResponseLogin> createUserLogin(RequestLogin requestLogin) {
        try {
            ResponseLogin responseLogin = getService().createUserLogin(requestLogin);
            return new Result<>(responseLogin);
        } catch (RetrofitError e) {
            // The explicit type argument selects the Result constructor that takes the error
            // rather than the response.
            return new Result<ResponseLogin>(e);
        }
    }


    /**
     * Sends the registration body to the main endpoint. The reply is a generic CommonResponse, so
     * the caller has to inspect it for success.
     */
    public Result<CommonResponse> createUserRegistration(RequestRegisterUser requestRegisterUser) {
        try {
            CommonResponse response = getService().createUserRegistration(requestRegisterUser);
            return new Result<>(response);
        } catch (RetrofitError e) {
            return new Result<>(e);
        }
    }

    public Result<ResponseGetClientStore> getClientStore(CommonPostRequest commonPostRequest) {
        try {
            ResponseGetClientStore clientStore = getService().getClientStore(commonPostRequest);
            return new Result<>(clientStore);
        } catch (RetrofitError e) {
            return new Result<ResponseGetClientStore>(e);
        }
    }

    /**
     * Passes the value of EnvironmentConfig.GetClientStore() as the first argument ahead of the
     * body, so the request depends on that configuration value as well as on the caller's input.
     */
    public Result<ResponseGetClientStore> getClientStoreByClientApp(CommonPostRequest commonPostRequest) {
        try {
            ResponseGetClientStore commonResponse = getService().getClientStoresByClientApp(EnvironmentConfig.GetClientStore(), commonPostRequest);
            return new Result<>(commonResponse);
        } catch (RetrofitError e) {
            return new Result<ResponseGetClientStore>(e);
        }
    }

    /**
     * The token is passed to the client method as a separate argument next to the body.
     */
    public Result<GetCategoriesForCoupons> getCategoriesForCoupons(String token, CommonPostRequest commonPostRequest) {
        try {
            GetCategoriesForCoupons clientStore = getService().getCategoriesForCoupons(token, commonPostRequest);
            return new Result<>(clientStore);
        } catch (RetrofitError e) {
            return new Result<GetCategoriesForCoupons>(e);
        }
    }

    /**
     * Same argument shape and response type as getCategoriesForCoupons, but it calls the weekly
     * variant of the client method.
     */
    public Result<GetCategoriesForCoupons> getCategoriesForWeekly(String token, CommonPostRequest commonPostRequest) {
        try {
            GetCategoriesForCoupons clientStore = getService().getCategoriesForWeekly(token, commonPostRequest);
            return new Result<>(clientStore);
        } catch (RetrofitError e) {
            return new Result<GetCategoriesForCoupons>(e);
        }
    }

    /**
     * Forwards productId, token and the isWeeklyCoupon string unchanged. The string is not checked
     * or converted here.
     */
    public Result<GetAllProductListResponse> getAllProductListResponse(String productId, String token, String isWeeklyCoupon, CommonPostRequest commonPostRequest) {
        try {
            GetAllProductListResponse allProductListResponse = getService().getAllProductListResponse(productId, token, isWeeklyCoupon, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetAllProductListResponse>(e);
        }
    }


    /**
     * Posts the add-to-card request body and returns the server's save response.
     */
    public Result<SaveAddToProductResponse> addToCardProduct(RequestAddToCardProduct requestAddToCardProduct) {
        try {
            SaveAddToProductResponse saveAddToProductResponse = getService().addToCardProduct(requestAddToCardProduct);
            return new Result<>(saveAddToProductResponse);
        } catch (RetrofitError e) {
            return new Result<SaveAddToProductResponse>(e);
        }
    }

    /**
     * Delegates to the client method removeToCardResponse, whose name differs from this wrapper's.
     */
    public Result<CommonResponse> removeToCardProduct(String productId, String token, CommonPostRequest commonPostRequest) {
        try {
            CommonResponse commonResponse = getService().removeToCardResponse(productId, token, commonPostRequest);
            return new Result<>(commonResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Calls the same client method with the same arguments as getAllProductListResponse, so both
     * wrappers send an identical request.
     */
    public Result<GetAllProductListResponse> getDepartmentWiseProductList(String productId, String token, String isWeeklyCoupon, CommonPostRequest commonPostRequest) {
        try {
            GetAllProductListResponse allProductListResponse = getService().getAllProductListResponse(productId, token, isWeeklyCoupon, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetAllProductListResponse>(e);
        }
    }

    /**
     * Returns the server's PDF URL response as parsed, without any further processing.
     */
    public Result<GetWeeklySalePDFResponse> GetStoreWeeklyAdPDFFileUrls(String token, CommonPostRequest commonPostRequest) {
        try {
            GetWeeklySalePDFResponse allProductListResponse = getService().GetStoreWeeklyAdPDFFileUrls(token, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetWeeklySalePDFResponse>(e);
        }
    }

    /**
     * Uses the main endpoint, and so resets any flyer or global flag set by an earlier call.
     */
    public Result<GetShoppingListResponse> GetMyCartDetails(String token, CommonPostRequest commonPostRequest) {
        try {
            GetShoppingListResponse allProductListResponse = getService().GetMyCartDetails(token, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetShoppingListResponse>(e);
        }
    }

    /**
     * A single request object drives both adding and removing items. The operation is decided by
     * its contents, not by this method.
     */
    public Result<CommonResponse> shoppingListAddOrRemoveItem(ShoppingListAddItemRequest shoppingListAddItemRequest) {
        try {
            CommonResponse allProductListResponse = getService().shoppingListAddOrRemoveItem(shoppingListAddItemRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Sends the search text and product type as separate arguments. The reply is parsed as a
     * product list response rather than a search-specific type.
     */
    public Result<GetAllProductListResponse> searchCouponInfoResponse(String token, String productType, String searchText, CommonPostRequest commonPostRequest) {
        try {
            GetAllProductListResponse allProductListResponse = getService().searchCouponInfoResponse(token, productType, searchText, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetAllProductListResponse>(e);
        }
    }

    /**
     * Same arguments as searchCouponInfoResponse, but calls a different client method and parses
     * into SearchProductInfoResponse.
     */
    public Result<SearchProductInfoResponse> searchProductInfoResponse(String token, String productType, String searchText, CommonPostRequest commonPostRequest) {
        try {
            SearchProductInfoResponse allProductListResponse = getService().searchProductInfoResponse(token, productType, searchText, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<SearchProductInfoResponse>(e);
        }
    }

    /**
     * The quantity request object is posted as is; any increment or decrement logic sits in that
     * object or on the server.
     */
    public Result<CommonResponse> SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity) {
        try {
            CommonResponse allProductListResponse = getService().SearchProductAddRemoveQuantity(requestAddedProductQuantity);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Delegates to the lower-case client method updateUserProfile.
     */
    public Result<CommonResponse> UpdateUserProfile(RequestUpdateProfile requestUpdateProfile) {
        try {
            CommonResponse allProductListResponse = getService().updateUserProfile(requestUpdateProfile);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Sends the PIN change request to the main endpoint and returns the generic reply.
     */
    public Result<CommonResponse> changePin(RequestChangePin requestChangePin) {
        try {
            CommonResponse allProductListResponse = getService().changePin(requestChangePin);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Sends the forgot-PIN request body to the main endpoint.
     */
    public Result<CommonResponse> forgotPin(RequestForgotPassword requestForgotPassword) {
        try {
            CommonResponse allProductListResponse = getService().forgotPin(requestForgotPassword);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * The clientId is passed as a separate argument in addition to the token and body.
     */
    public Result<ResponseMessages> getMessagesList(String clientId, String token, CommonPostRequest commonPostRequest) {
        try {
            ResponseMessages messages = getService().getMessagesList(clientId, token, commonPostRequest);
            return new Result<>(messages);
        } catch (RetrofitError e) {
            return new Result<ResponseMessages>(e);
        }
    }

    /**
     * Returns the full rewards list for the token. GetAllRewardsForDepartment narrows it by
     * department.
     */
    public Result<GetRewardsListResponse> getRewardsList(String token, CommonPostRequest commonPostRequest) {
        try {
            GetRewardsListResponse messages = getService().getRewardsList(token, commonPostRequest);
            return new Result<>(messages);
        } catch (RetrofitError e) {
            return new Result<GetRewardsListResponse>(e);
        }
    }

    /**
     * Combines the token and productId with the common body to fetch coupon details for one
     * product.
     */
    public Result<ProductSearchCouponDetailsResponse> getCouponList(String token, String productId, CommonPostRequest commonPostRequest) {
        try {
            ProductSearchCouponDetailsResponse messages = getService().getCouponList(token, productId, commonPostRequest);
            return new Result<ProductSearchCouponDetailsResponse>(messages);
        } catch (RetrofitError e) {
            return new Result<ProductSearchCouponDetailsResponse>(e);
        }
    }

    /**
     * Uses a different request type and client method from createUserRegistration, but shares its
     * CommonResponse reply.
     */
    public Result<CommonResponse> createNewUserRegistration(RequestRegisterNewUser requestRegisterNewUser) {
        try {
            CommonResponse response = getService().createNewUserRegistration(requestRegisterNewUser);
            return new Result<CommonResponse>(response);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }


    /**
     * Sends the member number beside the body. Whether the number is valid is read from the
     * returned response, not from whether an error occurred.
     */
    public Result<ValidateMemberNumberResponse> validateMemberNumberResponse(String memberNumber, CommonPostRequest commonPostRequest) {
        try {
            ValidateMemberNumberResponse response = getService().validateMemberNumberResponse(memberNumber, commonPostRequest);
            return new Result<ValidateMemberNumberResponse>(response);
        } catch (RetrofitError e) {
            return new Result<ValidateMemberNumberResponse>(e);
        }
    }

    /**
     * Sends no request body, only the token and member number.
     */
    public Result<GetPointsFromFueland> GetPointsFromFueland(String token, String memberNumber) {
        try {
            GetPointsFromFueland response = getService().GetPointsFromFueland(token, memberNumber);
            return new Result<GetPointsFromFueland>(response);
        } catch (RetrofitError e) {
            return new Result<GetPointsFromFueland>(e);
        }
    }

    /**
     * Takes no arguments at all; the request is built entirely by the client interface.
     */
    public Result<GetContactInfo> GetContactInfo() {
        try {
            GetContactInfo response = getService().GetContactInfo();
            return new Result<GetContactInfo>(response);
        } catch (RetrofitError e) {
            return new Result<GetContactInfo>(e);
        }
    }

    /**
     * Needs only the token to fetch card and savings details.
     */
    public Result<GetMyCardAndSaveAmountDetails> GetMyCardAndSaveAmountInfo(String token) {
        try {
            GetMyCardAndSaveAmountDetails response = getService().GetMyCardAndSaveAmountInfo(token);
            return new Result<GetMyCardAndSaveAmountDetails>(response);
        } catch (RetrofitError e) {
            return new Result<GetMyCardAndSaveAmountDetails>(e);
        }
    }

    /**
     * Fetches the weekly ad settings for the token and common body.
     */
    public Result<GetWeeklyAddSettingsResponse> GetWeeklyAddSettingsResponse(String token, CommonPostRequest commonPostRequest) {
        try {
            GetWeeklyAddSettingsResponse response = getService().GetWeeklyAddSettingsResponse(token, commonPostRequest);
            return new Result<GetWeeklyAddSettingsResponse>(response);
        } catch (RetrofitError e) {
            return new Result<GetWeeklyAddSettingsResponse>(e);
        }
    }

    /**
     * Takes the store id as a plain argument instead of inside a request body.
     */
    public Result<ResponseWeeklyAdGallery> GetWeeklyAdGallery(String token, String storeId) {
        try {
            ResponseWeeklyAdGallery response = getService().GetWeeklyAdGallery(token, storeId);
            return new Result<ResponseWeeklyAdGallery>(response);
        } catch (RetrofitError e) {
            return new Result<ResponseWeeklyAdGallery>(e);
        }
    }

    /**
     * Posts the acceptance body and returns the server's acceptance response.
     */
    public Result<ResponseSaveAcceptTerms> SaveAcceptTerms(RequestSaveAcceptTerms requestSaveAcceptTerms) {
        try {
            ResponseSaveAcceptTerms saveAcceptTerms = getService().SaveAcceptTerms(requestSaveAcceptTerms);
            return new Result<ResponseSaveAcceptTerms>(saveAcceptTerms);
        } catch (RetrofitError e) {
            return new Result<ResponseSaveAcceptTerms>(e);
        }
    }

    /**
     * Fetches the terms list for the token. SaveAcceptTerms records the user's acceptance.
     */
    public Result<GetTermsList> GetTermsList(String  token) {
        try {
            GetTermsList saveAcceptTerms = getService().GetTermsList(token);
            return new Result<GetTermsList>(saveAcceptTerms);
        } catch (RetrofitError e) {
            return new Result<GetTermsList>(e);
        }
    }

    /**
     * Goes to the flyer endpoint, switching the cached proxy if needed. The merchant identifier,
     * locale and access token come from EnvironmentConfig statics, and only storeIds comes from
     * the caller. The reply stays a raw JsonElement, so callers must parse it themselves.
     */
    public Result<JsonElement> getFlyerStoreList(String storeIds) {
        try {
            JsonElement flyerStoreList = getFlyerKitService().getFlyerStoreList(EnvironmentConfig.getMerchantIdentifier(), storeIds, EnvironmentConfig.locale, EnvironmentConfig.getFlipAccessToken());
            return new Result<>(flyerStoreList);
        } catch (RetrofitError e) {
            return new Result<>(e);
        }
    }

    /**
     * Passes the fixed string "1,3,5" as the third argument on every call, so callers can only
     * vary the flyer id.
     */
    public Result<ArrayList<ResponseGetCoupons>> getFlyerCouponList(String flyerId) {
        try {
            ArrayList<ResponseGetCoupons> flyerCouponList = getFlyerKitService().getFlyerCouponList(flyerId, EnvironmentConfig.getFlipAccessToken(), "1,3,5");
            return new Result<ArrayList<ResponseGetCoupons>>(flyerCouponList);
        } catch (RetrofitError e) {
            return new Result<ArrayList<ResponseGetCoupons>>(e);
        }
    }

    /**
     * Unlike the other flyer calls, the postal code comes from the CONFIG instance getter. The
     * caller's body is sent unchanged, and the reply is returned as raw JSON.
     */
    public Result<JsonElement> getClippedCouponList(ClippedBody body) {
        try {
            JsonElement clippedCouponList = getFlyerKitService().getClippedCouponList(EnvironmentConfig.getFlipAccessToken(), CONFIG.getFlipPostalCode(), body);
            return new Result<>(clippedCouponList);
        } catch (RetrofitError e) {
            return new Result<JsonElement>(e);
        }
    }

    /**
     * Despite its flip-related name this runs against the main endpoint through getService, so it
     * clears isFlyerKit if it was set.
     */
    public Result<GetFlyerShoppingResponse> GetFlipMyCartDetails(String token, CommonPostRequest commonPostRequest){
        try {
            GetFlyerShoppingResponse allProductListResponse = getService().GetFlipMyCartDetails(token, commonPostRequest);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetFlyerShoppingResponse>(e);
        }
    }
    /**
     * Sends no token or body, so it can be used before a user has logged in.
     */
    public Result<GetAllProductListResponse> GetWeeklyAdsBeforeLogin(){
        try {
            GetAllProductListResponse allProductListResponse = getService().GetWeeklyAdsBeforeLogin();
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetAllProductListResponse>(e);
        }
    }

    /**
     * Posts the flip cart save request to the main endpoint and returns its response object.
     */
    public Result<ResponseSaveMyCartFlip> saveMyCartForFlip(RequestSaveMyCartFlip saveMyCartFlip){
        try {
            ResponseSaveMyCartFlip allProductListResponse = getService().saveMyCartForFlip(saveMyCartFlip);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<ResponseSaveMyCartFlip>(e);
        }
    }
    /**
     * Returns the settings as an unparsed JsonElement from the main endpoint.
     * GetCompanySettingsAndContactInfoByStoreGroup reads related data from the global endpoint
     * instead.
     */
    public Result<JsonElement> GetCompanySettings(String token, String storeId){
        try {
            JsonElement allProductListResponse = getService().GetCompanySettings(token, storeId);
            return new Result<JsonElement>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<JsonElement>(e);
        }
    }
    /**
     * Posts the delete request object and returns the generic reply.
     */
    public Result<CommonResponse> DeleteUserMessage(RequestDeleteMessage messageDelete){
        try {
            CommonResponse allProductListResponse = getService().DeleteUserMessage(messageDelete);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Posts the user name change request and returns the generic reply.
     */
    public Result<CommonResponse> ChangeUserName(RequestChangeUserName requestChangeUserName){
        try {
            CommonResponse allProductListResponse = getService().ChangeUserName(requestChangeUserName);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }

    /**
     * Posts the device information body to the main endpoint.
     */
    public Result<CommonResponse> UpdateDeviceInfo(RequestUpdateDeviceInfo updateDeviceInfo){
        try {
            CommonResponse allProductListResponse = getService().UpdateDeviceInfo(updateDeviceInfo);
            return new Result<CommonResponse>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }


    /**
     * Still passes a token even though the call is meant for the pre-login state; the client
     * method name uses a capital "LogIn".
     */
    public Result<GetAllProductListResponse> getAllCouponsBeforeLogin(String token) {
        try {
            GetAllProductListResponse coupons = getService().GetAllCouponsBeforeLogIn(token);
            return new Result<GetAllProductListResponse>(coupons);
        } catch (RetrofitError e) {
            return new Result<GetAllProductListResponse>(e);
        }
    }

    /**
     * One of two calls that use the global service URL. Calling it between main-endpoint calls
     * causes two adapter rebuilds, one to switch in and one to switch back.
     */
    public Result<CommonResponse> UpdateClientUserSetting(RequestUpdateClientUserSetting requestUpdateClientUserSetting){
        try {
            CommonResponse allProductListResponse = getGlobalContactService().UpdateClientUserSetting(requestUpdateClientUserSetting);
            return new Result<CommonResponse>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<CommonResponse>(e);
        }
    }
    /**
     * Also on the global endpoint, so back-to-back calls to this and UpdateClientUserSetting share
     * one proxy. The reply is left as raw JSON.
     */
    public Result<JsonElement> GetCompanySettingsAndContactInfoByStoreGroup(RequestGetCompanySettingsByStoreGroup companySettingsByStoreGroup){
        try {
            JsonElement allProductListResponse = getGlobalContactService().GetCompanySettingsAndContactInfoByStoreGroup(companySettingsByStoreGroup);
            return new Result<JsonElement>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<JsonElement>(e);
        }
    }


    /**
     * Fetches reward counts grouped by department, keyed only by the token.
     */
    public Result<ResponseGetRewardsCountByDepart> GetRewardCountsByDepartment(String token) {
        try {
            ResponseGetRewardsCountByDepart allProductListResponse = getService().GetRewardCountsByDepartment(token);
            return new Result<>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<ResponseGetRewardsCountByDepart>(e);
        }
    }

    /**
     * Narrows the reward list to a single department, whose id is passed as a plain argument.
     */
    public Result<GetRewardsListResponse> GetAllRewardsForDepartment(String token,String departmentId){
        try {
            GetRewardsListResponse allProductListResponse = getService().GetAllRewardsForDepartment(token,departmentId);
            return new Result<GetRewardsListResponse>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetRewardsListResponse>(e);
        }
    }

    /**
     * Takes the same four arguments as getAllProductListResponse but calls a separate client
     * method.
     */
    public Result<GetAllProductListResponse> GetTrendingOffers(String productId,String token,String isWeeklyCoupon,CommonPostRequest commonPostRequest){
        try {
            GetAllProductListResponse allProductListResponse = getService().GetTrendingOffers(productId,token,isWeeklyCoupon,commonPostRequest);
            return new Result<GetAllProductListResponse>(allProductListResponse);
        } catch (RetrofitError e) {
            return new Result<GetAllProductListResponse>(e);
        }
    }

    /**
     * An inner class, not static, attached to every adapter the three accessors build, so each
     * request to any endpoint passes through it.
     */
    private class LODRequestInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            // Declares a JSON body type on every request, including calls such as GetContactInfo
            // that send no body.
            request.addHeader("Content-Type", "application/json");
        }
    }


    /**
     * Creates a new OkHttpClient on each call with default settings. Each adapter rebuild
     * therefore gets its own client instance.
     */
    public static OkClient getOkClient() {
        return new OkClient(new OkHttpClient());
    }


}
