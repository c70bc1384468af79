/*
 * Declares the app's HTTP calls for Retrofit, which turns each method into a request whose path,
 * headers, query string and form body come from the annotations. Every method returns
 * Call<String>, so responses arrive as plain text, and nothing is sent until the Call is executed
 * or enqueued. Most backend calls carry an auth token header; the demo-auth, short-code,
 * provisioning and weather calls do not. Paths starting with a slash resolve against the host of
 * the base URL, while the weather call gives a full URL instead. Most requests also ask for the
 * connection to be closed after the response.
 */
package unnamed;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * HTTP endpoints of the backend used by the app.
 */
public interface ApiService {

    /**
     * The Auth header plus the device description fields go in a form-encoded body. Retrofit
     * leaves out any field whose value is null, so a missing device detail is absent from the body
     * rather than sent empty.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/apiv2/credentials/login_test")
    Call<String> loginTest(
            @Header("Auth") String auth,
            @Field("username") String username,
            @Field("password") String password,
            @Field("boxid") String boxId,
            @Field("ntype") String ntype,
            @Field("companyId") String companyId,
            @Field("appversion") String appversion,
            @Field("devicebrand") String devicebrand,
            @Field("screensize") String screensize,
            @Field("firmwareversion") String firmwareversion,
            @Field("macaddress") String macaddress,
            @Field("language") String language,
            @Field("os") String os,
            @Field("device_type") String deviceType,
            @Field("notification_token") String notificationToken
    );

    /**
     * Sends credentials, box id and app id with no auth header, unlike most calls here.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/apiv2/generate_demo_auth")
    Call<String> generateDemoAuth(
            @Field("username") String username,
            @Field("password") String password,
            @Field("boxid") String boxId,
            @Field("appid") String appId
    );

    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @POST("/apiv2/channels/channels_list")
    Call<String> getChannelsList(
            @Header("Auth") String auth
    );

    /**
     * channelId is substituted into the URL path and URL-encoded by Retrofit. A null channelId
     * makes Retrofit throw while building the request, so nothing is sent.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @GET("/apiv2/channels/channel_single/{channelId}")
    Call<String> getChannelSingle(
            @Header("Auth") String auth,
            @Path("channelId") String channelId
    );

    /**
     * No format is fixed for timestart; it is sent exactly as the given string, next to the
     * channel number.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @POST("/apiv2/channels/catchup_stream")
    Call<String> getCatchupStream(
            @Header("Auth") String auth,
            @Field("channelNumber") String channelNumber,
            @Field("timestart") String timestart
    );

    /**
     * Takes the same channel and start fields as the catch-up stream call plus the device time
     * zone, posted to a separate events-data path.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @POST("/apiv2/channels/catchup_events_data")
    Call<String> getCatchupEventsData(
            @Header("Auth") String auth,
            @Field("channelNumber") String channelNumber,
            @Field("device_timezone") String deviceTimezone,
            @Field("timestart") String timestart
    );

    /**
     * Time zone, number and timeshift are all form fields, and a null one is dropped from the
     * body.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @POST("/apiv2/channels/epg")
    Call<String> getEpg(
            @Header("Auth") String auth,
            @Field("device_timezone") String deviceTimezone,
            @Field("number") String number,
            @Field("timeshift") String timeshift
    );

    /**
     * This is the only call whose body is supplied whole as an OkHttp RequestBody, so that body
     * sets its own content type. It also sends no Accept or Connection header.
     */
    @POST("/apiv2/channels/epg_list_by_channels")
    Call<String> getEpgListByChannels(
            @Header("Auth") String auth,
            @Body RequestBody body
    );

    /**
     * Like the channel list call, this is an empty-body POST identified only by the Auth header.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @POST("/apiv2/channels/version_data")
    Call<String> getVersionData(
            @Header("Auth") String auth
    );

    /**
     * Sends the app version and device id under the Auth token.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @POST("/apiv2/updateprofile")
    Call<String> updateProfile(
            @Header("Auth") String auth,
            @Field("appversion") String appversion,
            @Field("device_id") String deviceId
    );

    /**
     * The username becomes a path segment and is percent-encoded by Retrofit. A null username
     * throws before any request is made.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/apiv2/profile/{username}")
    Call<String> getProfile(
            @Header("Auth") String auth,
            @Path("username") String username
    );

    /**
     * Posts one device_id to the current-device logout path.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/apiv2/credentials/logout_current_device")
    Call<String> logoutCurrentDevice(
            @Header("Auth") String auth,
            @Field("device_id") String deviceId
    );

    /**
     * Unlike the single-device logout, this sends no form fields at all, only the Auth header on
     * an empty POST.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/apiv2/credentials/logout_all_devices")
    Call<String> logoutAllDevices(
            @Header("Auth") String auth
    );

    /**
     * From here on the token header is spelled 'auth'; HTTP header names are case-insensitive, so
     * it is the same header as 'Auth' above.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/apiv2/customer_app/subscription")
    Call<String> getCustomerAppSubscription(
            @Header("auth") String auth,
            @Field("device_id") String deviceId,
            @Field("user_id") String userId
    );

    /**
     * Shares its path with authShortCodes, and neither call sends an auth header. The two requests
     * differ only in their form fields: this one has no code or nonce, so the action value and
     * those fields are all that set them apart.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/device-auth/short-codes")
    Call<String> postDeviceShortCodes(
            @Field("action") String action,
            @Field("device_id") String deviceId,
            @Field("region_id") String regionId,
            @Field("franchise") String franchise
    );

    /**
     * Uses the same short-codes path as postDeviceShortCodes and adds the code and nonce fields.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/device-auth/short-codes")
    Call<String> authShortCodes(
            @Field("action") String action,
            @Field("code") String code,
            @Field("nonce") String nonce,
            @Field("device_id") String deviceId,
            @Field("region_id") String regionId,
            @Field("franchise") String franchise
    );

    /**
     * First of three GETs on the landing apps path; this one sends a single app_id and an action.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/apps")
    Call<String> getLandingApps(
            @Header("auth") String auth,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("app_id") String appId,
            @Query("action") String action,
            @Query("region_id") String regionId,
            @Query("device_type") String deviceType
    );

    /**
     * Same path with neither app_id nor action, so only the user, device, region and device type
     * are sent.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/apps")
    Call<String> getUserLandingApps(
            @Header("auth") String auth,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("region_id") String regionId,
            @Query("device_type") String deviceType
    );

    /**
     * Same path again, with app_ids in place of app_id. The ids arrive as one string and are sent
     * as given, apart from URL encoding.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/apps")
    Call<String> getAppsByIds(
            @Header("auth") String auth,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("app_ids") String appIds,
            @Query("action") String action,
            @Query("region_id") String regionId,
            @Query("device_type") String deviceType
    );

    /**
     * Every query parameter comes from the map. Retrofit rejects a null map, or a null key or
     * value in it, so an absent option must be left out of the map rather than set to null.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/free-access")
    Call<String> getLandingFreeAccess(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * Uses the same map-only query pattern as the free-access landing, on the live-tv landing
     * path.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/live-tv")
    Call<String> getLandingLiveTv(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/landing/podcasts")
    Call<String> getPodcastsLanding(
            @Header("auth") String auth,
            @FieldMap Map<String, String> queryMap
    );

    /**
     * A map-only GET; the same null rules apply as for the other query-map calls.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/tutorials")
    Call<String> getTutorials(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * This landing is a form POST rather than a GET. It carries the same user, device, region and
     * type values that the apps calls send as query parameters.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/landing/marketplace")
    Call<String> getMarketplaceLanding(
            @Header("auth") String auth,
            @Field("user_id") String userId,
            @Field("device_id") String deviceId,
            @Field("region_id") String regionId,
            @Field("device_type") String deviceType
    );

    /**
     * action=app_open is fixed in the path, and Retrofit appends the named parameters and then the
     * map entries after it. A map key equal to a named parameter, or to action, is sent twice
     * rather than replacing the first value.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/apps?action=app_open")
    Call<String> launchAppOpen(
            @Header("auth") String auth,
            @Query("app_user") String appUser,
            @Query("app_device") String appDevice,
            @Query("app_id") String appId,
            @Query("launch_string") String launchString,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * A map-only GET on the app-deployment path.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/app-deployment")
    Call<String> getAppDeployment(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * region_id and franchise are added first, then the map's entries, in parameter order.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/ui/wireframe")
    Call<String> getWireframe(
            @Header("auth") String auth,
            @Query("region_id") String regionId,
            @Query("franchise") String franchise,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * Sends cast_id plus any extra map parameters.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/more-info/cast")
    Call<String> getCastInfo(
            @Header("auth") String auth,
            @Query("cast_id") String castId,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * Unlike the cast and movie more-info calls, this one takes no map, so every value must be one
     * of the five named query parameters.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/more-info/marketplace")
    Call<String> getMarketplaceInfo(
            @Header("auth") String auth,
            @Query("app_uid") String appUid,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("region_id") String regionId,
            @Query("device_type") String deviceType
    );

    /**
     * Sends movie_id and provider plus map entries; getMovieDetail hits the same path with the
     * user and device named explicitly.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/more-info/movie")
    Call<String> getMovieMoreInfo(
            @Header("auth") String auth,
            @Query("movie_id") String movieId,
            @Query("provider") String provider,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * Has no auth header. The device fields are posted first, then init_id and app_package, then
     * any map fields; a map key that repeats a named field adds a second field with that key.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/provisioning")
    Call<String> postProvisioning(
            @Field("boxid") String boxId,
            @Field("ntype") String ntype,
            @Field("companyId") String companyId,
            @Field("appversion") String appversion,
            @Field("devicebrand") String devicebrand,
            @Field("screensize") String screensize,
            @Field("firmwareversion") String firmwareversion,
            @Field("macaddress") String macaddress,
            @Field("language") String language,
            @Field("os") String os,
            @Field("init_id") String initId,
            @Field("app_package") String appPackage,
            @FieldMap Map<String, String> formMap
    );

    /**
     * Same provisioning path with a fixed field set and no map. It adds device_id, device_type and
     * init_zip, and sends appversion and app_version as two separate fields.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/provisioning")
    Call<String> postProvisioningZip(
            @Field("device_id") String deviceId,
            @Field("boxid") String boxId,
            @Field("ntype") String ntype,
            @Field("companyId") String companyId,
            @Field("appversion") String appversion,
            @Field("devicebrand") String devicebrand,
            @Field("screensize") String screensize,
            @Field("firmwareversion") String firmwareversion,
            @Field("macaddress") String macaddress,
            @Field("language") String language,
            @Field("os") String os,
            @Field("device_type") String deviceType,
            @Field("app_version") String appVersion,
            @Field("init_zip") String initZip,
            @Field("app_package") String appPackage
    );

    /**
     * franchise_reset=T rides in the query string of the same provisioning path. The body matches
     * the zip variant except that it carries init_id instead of init_zip and has no app_package.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/provisioning?franchise_reset=T")
    Call<String> postProvisioningReset(
            @Field("device_id") String deviceId,
            @Field("boxid") String boxId,
            @Field("ntype") String ntype,
            @Field("companyId") String companyId,
            @Field("appversion") String appversion,
            @Field("devicebrand") String devicebrand,
            @Field("screensize") String screensize,
            @Field("firmwareversion") String firmwareversion,
            @Field("macaddress") String macaddress,
            @Field("language") String language,
            @Field("os") String os,
            @Field("device_type") String deviceType,
            @Field("app_version") String appVersion,
            @Field("init_id") String initId
    );

    /**
     * Takes only named query parameters, with no map.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/user/favorites/apps")
    Call<String> getFavoriteApps(
            @Header("auth") String auth,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("region_id") String regionId,
            @Query("device_type") String deviceType
    );

    /**
     * The GET half of a pair; postCeekFavorites posts to the same path.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/user/favorites/ceek")
    Call<String> getCeekFavorites(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * The POST half of that pair, sending the map as form fields.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/user/favorites/ceek")
    Call<String> postCeekFavorites(
            @Header("auth") String auth,
            @FieldMap Map<String, String> formMap
    );

    /**
     * The GET half of another favorites pair on one path.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/user/favorites/npr")
    Call<String> getNprFavorites(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * The POST half of that pair, with the map as form fields.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/user/favorites/npr")
    Call<String> postNprFavorites(
            @Header("auth") String auth,
            @FieldMap Map<String, String> formMap
    );

    /**
     * Only a GET is declared for the free-access favorites path.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/user/favorites/free-access")
    Call<String> getFreeAccessFavorites(
            @Header("auth") String auth,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * franchise_id is named and the rest come from the map. This is a GET on the path that
     * postLiveTvState and postSubscriptionChannel post to.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/user/live-tv/state")
    Call<String> getLiveTvState(
            @Header("auth") String auth,
            @Query("franchise_id") String franchiseId,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * Posts the channel id, playback URL, player id, channel name and number, plus map fields;
     * postSubscriptionChannel adds user_id and device_id to this same request.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/user/live-tv/state")
    Call<String> postLiveTvState(
            @Header("auth") String auth,
            @Field("channel_id") String channelId,
            @Field("playback_url") String playbackUrl,
            @Field("player_id") String playerId,
            @Field("channel_name") String channelName,
            @Field("channel_num") String channelNum,
            @FieldMap Map<String, String> formMap
    );

    /**
     * q goes in the form body with any extra map fields; searchExact is the same request with an
     * exact field added.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/search")
    Call<String> search(
            @Header("auth") String auth,
            @Field("q") String query,
            @FieldMap Map<String, String> formMap
    );

    /**
     * exact is sent as whatever string is passed. A null value drops it, which makes the request
     * the same shape as search.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/search")
    Call<String> searchExact(
            @Header("auth") String auth,
            @Field("q") String query,
            @Field("exact") String exact,
            @FieldMap Map<String, String> formMap
    );

    /**
     * A full URL overrides the base URL, so this goes to an external weather service. q and key
     * are appended after the trailing '?', and no app auth header is sent.
     */
    @GET("https://api.weatherapi.com/v1/current.json?")
    Call<String> getWeatherCurrent(
            @Query("q") String location,
            @Query("key") String apiKey
    );

    /**
     * The free-access landing (the Yondoo rows) for this kind of device.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/free-access")
    Call<String> getYondoo(
            @Header("auth") String auth,
            @Query("device_type") String deviceType,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * The podcasts landing for this kind of device.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/control/landing/podcasts")
    Call<String> getPodcast(
            @Header("auth") String auth,
            @Field("device_type") String deviceType,
            @FieldMap Map<String, String> formMap
    );

    /**
     * The movie's more-info page for the signed-in user and device.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/more-info/movie")
    Call<String> getMovieDetail(
            @Header("auth") String auth,
            @Query("movie_id") String movieId,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("device_type") String deviceType,
            @Query("provider") String provider,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * The user's TV landing (SubscriptionModel: screen, image_cdn, players, dataset, header_logo,
     * default channels) on the control server.
     */
    @Headers({"Accept: application/json", "Connection:close"})
    @GET("/api/v1/control/landing/subscription")
    Call<String> getSubscription(
            @Header("auth") String auth,
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * postLiveTvState with the user and device named: the channel now playing in the player.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection:close"})
    @POST("/api/v1/user/live-tv/state")
    Call<String> postSubscriptionChannel(
            @Header("auth") String auth,
            @Field("user_id") String userId,
            @Field("device_id") String deviceId,
            @Field("channel_id") String channelId,
            @Field("playback_url") String playbackUrl,
            @Field("player_id") String playerId,
            @Field("channel_name") String channelName,
            @Field("channel_num") String channelNum,
            @FieldMap Map<String, String> formMap
    );
}
