package unnamed;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * HTTP endpoints of the backend used by the app.
 */
public interface ApiService {

    /**
     * Every endpoint here sends "Connection:close", which asks the server to close the connection
     * after replying, so calls do not share a connection. The credential and channel endpoints
     * pass the token as "Auth"; most /api/v1 endpoints use lowercase "auth".
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/apiv2/credentials/login_test")
    zy<String> loginTest(
            @as1("Auth") String auth,
            @lb1("username") String username,
            @lb1("password") String password,
            @lb1("boxid") String boxId,
            @lb1("ntype") String ntype,
            @lb1("companyId") String companyId,
            @lb1("appversion") String appversion,
            @lb1("devicebrand") String devicebrand,
            @lb1("screensize") String screensize,
            @lb1("firmwareversion") String firmwareversion,
            @lb1("macaddress") String macaddress,
            @lb1("language") String language,
            @lb1("os") String os,
            @lb1("device_type") String deviceType,
            @lb1("notification_token") String notificationToken
    );

    /**
     * Takes no token. It sends appid where loginTest sends the device profile fields.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/apiv2/generate_demo_auth")
    zy<String> generateDemoAuth(
            @lb1("username") String username,
            @lb1("password") String password,
            @lb1("boxid") String boxId,
            @lb1("appid") String appId
    );

    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @w43("/apiv2/channels/channels_list")
    zy<String> getChannelsList(
            @as1("Auth") String auth
    );

    /**
     * channelId fills the {channelId} placeholder, so the name in both places must stay identical.
     */
    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @rm1("/apiv2/channels/channel_single/{channelId}")
    zy<String> getChannelSingle(
            @as1("Auth") String auth,
            @u63("channelId") String channelId
    );

    @ci1
    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @w43("/apiv2/channels/catchup_stream")
    zy<String> getCatchupStream(
            @as1("Auth") String auth,
            @lb1("channelNumber") String channelNumber,
            @lb1("timestart") String timestart
    );

    /**
     * Sends the same channelNumber and timestart as getCatchupStream, plus device_timezone.
     */
    @ci1
    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @w43("/apiv2/channels/catchup_events_data")
    zy<String> getCatchupEventsData(
            @as1("Auth") String auth,
            @lb1("channelNumber") String channelNumber,
            @lb1("device_timezone") String deviceTimezone,
            @lb1("timestart") String timestart
    );

    @ci1
    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @w43("/apiv2/channels/epg")
    zy<String> getEpg(
            @as1("Auth") String auth,
            @lb1("device_timezone") String deviceTimezone,
            @lb1("number") String number,
            @lb1("timeshift") String timeshift
    );

    /**
     * Has no header list, so the request content type comes only from the RequestBody the caller
     * builds.
     */
    @w43("/apiv2/channels/epg_list_by_channels")
    zy<String> getEpgListByChannels(
            @as1("Auth") String auth,
            @du RequestBody body
    );

    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @w43("/apiv2/channels/version_data")
    zy<String> getVersionData(
            @as1("Auth") String auth
    );

    @ci1
    @cs1({"Content-Type: application/x-www-form-urlencoded", "Connection:close"})
    @w43("/apiv2/updateprofile")
    zy<String> updateProfile(
            @as1("Auth") String auth,
            @lb1("appversion") String appversion,
            @lb1("device_id") String deviceId
    );

    /**
     * username fills the {username} placeholder, so the name in both places must stay identical.
     */
    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/apiv2/profile/{username}")
    zy<String> getProfile(
            @as1("Auth") String auth,
            @u63("username") String username
    );

    /**
     * Names one device through device_id. logoutAllDevices sends only the token.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/apiv2/credentials/logout_current_device")
    zy<String> logoutCurrentDevice(
            @as1("Auth") String auth,
            @lb1("device_id") String deviceId
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/apiv2/credentials/logout_all_devices")
    zy<String> logoutAllDevices(
            @as1("Auth") String auth
    );

    /**
     * Lives under /apiv2 but passes the token as lowercase "auth", unlike the other /apiv2
     * endpoints.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/apiv2/customer_app/subscription")
    zy<String> getCustomerAppSubscription(
            @as1("auth") String auth,
            @lb1("device_id") String deviceId,
            @lb1("user_id") String userId
    );

    /**
     * Shares its path with authShortCodes; the server tells the two apart by the action value.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/device-auth/short-codes")
    zy<String> postDeviceShortCodes(
            @lb1("action") String action,
            @lb1("device_id") String deviceId,
            @lb1("region_id") String regionId,
            @lb1("franchise") String franchise
    );

    /**
     * Same path as postDeviceShortCodes. It adds code and nonce to the device and region fields.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/device-auth/short-codes")
    zy<String> authShortCodes(
            @lb1("action") String action,
            @lb1("code") String code,
            @lb1("nonce") String nonce,
            @lb1("device_id") String deviceId,
            @lb1("region_id") String regionId,
            @lb1("franchise") String franchise
    );

    /**
     * Three methods share this path. This one sends a single app_id and an action.
     */
    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/apps")
    zy<String> getLandingApps(
            @as1("auth") String auth,
            @ii3("user_id") String userId,
            @ii3("device_id") String deviceId,
            @ii3("app_id") String appId,
            @ii3("action") String action,
            @ii3("region_id") String regionId,
            @ii3("device_type") String deviceType
    );

    /**
     * Same landing path, with neither action nor app id, only the user and device fields.
     */
    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/apps")
    zy<String> getUserLandingApps(
            @as1("auth") String auth,
            @ii3("user_id") String userId,
            @ii3("device_id") String deviceId,
            @ii3("region_id") String regionId,
            @ii3("device_type") String deviceType
    );

    /**
     * Same landing path, but it sends app_ids, not app_id, so several apps can be asked for in one
     * call.
     */
    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/apps")
    zy<String> getAppsByIds(
            @as1("auth") String auth,
            @ii3("user_id") String userId,
            @ii3("device_id") String deviceId,
            @ii3("app_ids") String appIds,
            @ii3("action") String action,
            @ii3("region_id") String regionId,
            @ii3("device_type") String deviceType
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/free-access")
    zy<String> getLandingFreeAccess(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/live-tv")
    zy<String> getLandingLiveTv(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/landing/podcasts")
    zy<String> getPodcastsLanding(
            @as1("auth") String auth,
            @nb1 Map<String, String> queryMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/tutorials")
    zy<String> getTutorials(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/landing/marketplace")
    zy<String> getMarketplaceLanding(
            @as1("auth") String auth,
            @lb1("user_id") String userId,
            @lb1("device_id") String deviceId,
            @lb1("region_id") String regionId,
            @lb1("device_type") String deviceType
    );

    /**
     * action=app_open is fixed in the path itself, so action is not a parameter here. Extra values
     * come from queryMap.
     */
    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/landing/apps?action=app_open")
    zy<String> launchAppOpen(
            @as1("auth") String auth,
            @ii3("app_user") String appUser,
            @ii3("app_device") String appDevice,
            @ii3("app_id") String appId,
            @ii3("launch_string") String launchString,
            @ji3 Map<String, String> queryMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/app-deployment")
    zy<String> getAppDeployment(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    /**
     * region_id and franchise are always sent. Every other value is optional and comes through
     * queryMap.
     */
    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/ui/wireframe")
    zy<String> getWireframe(
            @as1("auth") String auth,
            @ii3("region_id") String regionId,
            @ii3("franchise") String franchise,
            @ji3 Map<String, String> queryMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/more-info/cast")
    zy<String> getCastInfo(
            @as1("auth") String auth,
            @ii3("cast_id") String castId,
            @ji3 Map<String, String> queryMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/more-info/marketplace")
    zy<String> getMarketplaceInfo(
            @as1("auth") String auth,
            @ii3("app_uid") String appUid,
            @ii3("user_id") String userId,
            @ii3("device_id") String deviceId,
            @ii3("region_id") String regionId,
            @ii3("device_type") String deviceType
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/control/more-info/movie")
    zy<String> getMovieMoreInfo(
            @as1("auth") String auth,
            @ii3("movie_id") String movieId,
            @ii3("provider") String provider,
            @ji3 Map<String, String> queryMap
    );

    /**
     * Three methods post to this path. This one sends init_id and takes any extra values through
     * formMap.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/provisioning")
    zy<String> postProvisioning(
            @lb1("boxid") String boxId,
            @lb1("ntype") String ntype,
            @lb1("companyId") String companyId,
            @lb1("appversion") String appversion,
            @lb1("devicebrand") String devicebrand,
            @lb1("screensize") String screensize,
            @lb1("firmwareversion") String firmwareversion,
            @lb1("macaddress") String macaddress,
            @lb1("language") String language,
            @lb1("os") String os,
            @lb1("init_id") String initId,
            @lb1("app_package") String appPackage,
            @nb1 Map<String, String> formMap
    );

    /**
     * Sends both "appversion" and "app_version", and init_zip in place of init_id.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/provisioning")
    zy<String> postProvisioningZip(
            @lb1("device_id") String deviceId,
            @lb1("boxid") String boxId,
            @lb1("ntype") String ntype,
            @lb1("companyId") String companyId,
            @lb1("appversion") String appversion,
            @lb1("devicebrand") String devicebrand,
            @lb1("screensize") String screensize,
            @lb1("firmwareversion") String firmwareversion,
            @lb1("macaddress") String macaddress,
            @lb1("language") String language,
            @lb1("os") String os,
            @lb1("device_type") String deviceType,
            @lb1("app_version") String appVersion,
            @lb1("init_zip") String initZip,
            @lb1("app_package") String appPackage
    );

    /**
     * franchise_reset=T is fixed in the path, so every call through this method carries it along
     * with init_id.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/provisioning?franchise_reset=T")
    zy<String> postProvisioningReset(
            @lb1("device_id") String deviceId,
            @lb1("boxid") String boxId,
            @lb1("ntype") String ntype,
            @lb1("companyId") String companyId,
            @lb1("appversion") String appversion,
            @lb1("devicebrand") String devicebrand,
            @lb1("screensize") String screensize,
            @lb1("firmwareversion") String firmwareversion,
            @lb1("macaddress") String macaddress,
            @lb1("language") String language,
            @lb1("os") String os,
            @lb1("device_type") String deviceType,
            @lb1("app_version") String appVersion,
            @lb1("init_id") String initId
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/user/favorites/apps")
    zy<String> getFavoriteApps(
            @as1("auth") String auth,
            @ii3("user_id") String userId,
            @ii3("device_id") String deviceId,
            @ii3("region_id") String regionId,
            @ii3("device_type") String deviceType
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/user/favorites/ceek")
    zy<String> getCeekFavorites(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    /**
     * Same path as getCeekFavorites. The changes travel in formMap, not as named fields.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/user/favorites/ceek")
    zy<String> postCeekFavorites(
            @as1("auth") String auth,
            @nb1 Map<String, String> formMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/user/favorites/npr")
    zy<String> getNprFavorites(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    /**
     * Same path as getNprFavorites. The changes travel in formMap.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/user/favorites/npr")
    zy<String> postNprFavorites(
            @as1("auth") String auth,
            @nb1 Map<String, String> formMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/user/favorites/free-access")
    zy<String> getFreeAccessFavorites(
            @as1("auth") String auth,
            @ji3 Map<String, String> queryMap
    );

    @cs1({"Accept: application/json", "Connection:close"})
    @rm1("/api/v1/user/live-tv/state")
    zy<String> getLiveTvState(
            @as1("auth") String auth,
            @ii3("franchise_id") String franchiseId,
            @ji3 Map<String, String> queryMap
    );

    /**
     * Sends the channel and player fields by name. formMap carries anything beyond those.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/user/live-tv/state")
    zy<String> postLiveTvState(
            @as1("auth") String auth,
            @lb1("channel_id") String channelId,
            @lb1("playback_url") String playbackUrl,
            @lb1("player_id") String playerId,
            @lb1("channel_name") String channelName,
            @lb1("channel_num") String channelNum,
            @nb1 Map<String, String> formMap
    );

    /**
     * Shares its path with searchExact, which adds only the exact field.
     */
    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/search")
    zy<String> search(
            @as1("auth") String auth,
            @lb1("q") String query,
            @nb1 Map<String, String> formMap
    );

    @ci1
    @cs1({"Accept: application/json", "Connection:close"})
    @w43("/api/v1/control/search")
    zy<String> searchExact(
            @as1("auth") String auth,
            @lb1("q") String query,
            @lb1("exact") String exact,
            @nb1 Map<String, String> formMap
    );

    /**
     * An absolute URL, so this call does not use the backend base address. It sends no token and
     * no Connection header. The API key is passed in by the caller.
     */
    @rm1("https://api.weatherapi.com/v1/current.json?")
    zy<String> getWeatherCurrent(
            @ii3("q") String location,
            @ii3("key") String apiKey
    );
}
