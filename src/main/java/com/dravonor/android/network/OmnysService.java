package com.dravonor.android.network;

import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.results.JsonHotPoint;
import com.dravonor.android.network.results.ProductTag;
import com.dravonor.android.network.results.SearchProductsListResult;
import com.dravonor.android.network.results.SearchProductsResult;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OmnysService {

    /**
     * Use this to check whether or not the specified email address is already registered.
     *
     * @param email
     * @param callback
     */
    @GET("/user-exists-v2.jsp")
    void checkUserExists(
            @Query("username") String email,
            Callback<Result<List<String>>> callback);


    /**
     * Get exhibitor merchandise list
     *
     * @param lang Language code
     * @param callback
     */
    @GET("/exhibitor-get-merchandise-list.jsp")
    void getExhibitorMerchandiseList(
            @Query("lang") String lang,
            Callback<Result<List<Merchandise>>> callback);

    /**
     * Get event list
     *
     * @param lang Language code
     * @param callback
     */
    @GET("/event-get-list.jsp")
    void getEventsList(
            @Query("lang") String lang,
            Callback<Result<List<Event>>> callback);

    /**
     * Get a event's details
     *
     * @param lang Language code
     * @param eventId ID of event to fetch
     * @param callback
     */
    @GET("/event-get-info.jsp")
    void getEventDetails(
            @Query("lang") String lang,
            @Query("eventId") int eventId,
            Callback<Result<Event>> callback);

    /**
     * Get a champion's details
     *
     * @param lang Language code
     * @param protagonistId ID of champion to fetch
     * @param callback
     */
    @GET("/event-get-protagonist.jsp")
    void getChampionDetails(
            @Query("lang") String lang,
            @Query("protagonistId") int protagonistId,
            Callback<Result<EventChampion>> callback);

    /**
     * Get exhibitors list
     *
     * @param lang Language code
     * @param callback
     */
    @GET("/exhibitor-get-list.jsp")
    void getExhibitorList(
            @Query("lang") String lang,
            Callback<Result<List<ExhibitorSmall>>> callback);

    /**
     * Get complete exhibitor info
     *
     * @param lang Language code
     * @param codiceCatalogo ID of exhibitor to load
     * @param callback
     */
    @GET("/exhibitor-get-info.jsp")
    void getExhibitorInfo(
            @Query("lang") String lang,
            @Query("codiceCatalogo") int codiceCatalogo,
            Callback<Result<ExhibitorFull>> callback);

    /**
     * Retrieve all the beacons from server.
     *
     * @param lang Language code
     * @param callback
     */
    @GET("/beacon-get-list.jsp")
    void getAllBeacons(
            @Query("lang") String lang,
            Callback<Result<List<Beacon>>> callback);

    /**
     * Get information regarding products searchable by keyword
     *
     * @param sigla
     * @param lang Language code
     * @param anno Event year
     * @param keyword Searched keyword
     * @param callback
     */
    @GET("/get-all-products-by-keyword.jsp")
    void getAllProductsByKeyword(
            @Query("sigla") String sigla,
            @Query("anno") String anno,
            @Query("keyword") String keyword,
            @Query("lang") String lang,
            Callback<Result<List<SearchProductsResult>>> callback);

    /**
     * Get information regarding products searchable by tag
     *
     * @param sigla
     * @param lang Language code
     * @param anno Event year
     * @param tagId Searched tag
     * @param callback
     */
    @GET("/get-products-by-tag-id.jsp")
    void getProductsByTag(
            @Query("sigla") String sigla,
            @Query("anno") String anno,
            @Query("tagId") String tagId,
            @Query("lang") String lang,
            Callback<Result<List<SearchProductsResult>>> callback);

    /**
     * Get categories by event year
     *
     * @param sigla
     * @param lang Language code
     * @param anno Event year
     * @param callback
     */
    @GET("/tagname-get-list.jsp")
    void getCategoryList(
            @Query("sigla") String sigla,
            @Query("anno") String anno,
            @Query("lang") String lang,
            Callback<Result<List<ProductTag>>> callback);

    /**
     * Get products information by product id
     *
     * @param sigla
     * @param lang Language code
     * @param anno Event year
     * @param imageId product id
     * @param callback
     */
    @GET("/get-products-by-ids.jsp")
    void getProductsByIds(
            @Query("sigla") String sigla,
            @Query("anno") String anno,
            @Query("imageId") String imageId,
            @Query("lang") String lang,
            Callback<Result<List<SearchProductsResult>>> callback);

    /**
     * Get New Products List
     *
     * @param lang
     * @param callback
     */
    @GET("/news-get-list.jsp")
    void getNewProduct(
            @Query("lang") String lang,
            Callback<Result<List<NewProducts>>> callback);



    @GET("/get-search-product.jsp")
    void getSearchProducts(
            @Query("sigla") String sigla,
            @Query("anno") String anno,
            @Query("keyword") String keyword,
            @Query("lang") String lang,
            Callback<Result<SearchProductsListResult>> callback);

    /**
     * Get the "around me" list
     *
     * @param callback
     */
    @GET("/aroundme-get-list.jsp")
    void getAroundMeList(
            Callback<Result<List<AroundMeInfo>>> callback);

    @GET("/ieg_aroundvicenza_{lang}.json")
    void getAroundVicenzaInfo(
            @Path("lang") String lang,
            Callback<Result<List<AroundVicenzaInfo>>> callback);

    @GET("/info.jsp")
    void getInfoUtili(
            @Query("lang") String lang,
            Callback<Result<List<Info>>> callback);


    /**
     * Get a list of map zones with only ones grouping pavilions
     *
     * @param callback
     */
    @GET("/map-get-paviliongroup-list.jsp")
    void getPavilionGroupList(
            Callback<Result<List<PavilionGroup>>> callback);

    /**
     * Get a list of pavilion around map
     *
     * @param lang
     * @param callback
     */
    @GET("/filter-get-pavilion-list.jsp")
    void getPavilionList(@Nullable @Query("lang") String lang, Callback<Result<List<Pavilion>>> callback);

    @GET("/filter-get-pavilion-list.jsp")
    void getPavilionList(@Query("lang") String lang,
                         @Nullable @Query("community") String community,
                         @Nullable @Query("merchandise") String merchandise,
                         @Nullable @Query("nation") String nation,
                         @Nullable @Query("province") String province,
                         @Nullable @Query("pavstand") String pavstand,
                         Callback<Result<List<Pavilion>>> callback);

    /**
     * Get a list of stands in a pavilion
     *
     * @param lang Language code
     * @param codicePadiglione Pavilion code to load
     * @param callback
     */
    @GET("/filter-get-stand-list.jsp")
    void getStandList(
            @Query("lang") String lang,
            @Query("codicePadiglione") String codicePadiglione,
            Callback<Result<List<Stand>>> callback);

    @GET("/filter-get-stand-list.jsp")
    void getStandList(@Query("lang") String lang,
                      @Nullable @Query("community") String community,
                      @Nullable @Query("merchandise") String merchandise,
                      @Nullable @Query("nation") String nation,
                      @Nullable @Query("province") String province,
                      @Nullable @Query("codicePadiglione") String codicePadiglione,
                      @Nullable @Query("pavstand") String pavstand,
                      Callback<Result<List<Stand>>> callback);

    @GET("/map-get-stand-list.jsp")
    void getStandListForMap(
            @Query("lang") String lang,
            @Query("codicePadiglione") String codicePadiglione,
            Callback<Result<List<Stand>>> callback);

    /**
     * Get map information
     *
     * @param type
     * @param callback
     */
    @GET("/map-get-update.jsp")
    void getMapUpdate(
            @Query("type") String type,
            Callback<Result<UpdatableImage>> callback);


    /**
     * Get a list of all updatable image paths
     *
     * @param callback
     */
    @GET("/image-get-update.jsp")
    void getImageUpdate(
            Callback<Result<List<UpdatableImage>>> callback);

    /**
     * Get a list of all geo beacons
     *
     * @param callback
     */
    @GET("/beacongeo-get-list.jsp")
    void getGeoBeaconList(
            Callback<Result<List<BeaconGeo>>> callback);

    /**
     * Get list of hotpoints
     *
     * @param callback
     */
    @GET("/hotpoints.json")
    void getHotpointList(
            Callback<Map<String, List<JsonHotPoint>>> callback);

    /**
     * Get a list of products according to user filters
     */
    @GET("/filter-get-merchandise-list.jsp")
    void getMerchandise(
            @Query("lang") String lang,
            @Query("community") @Nullable String community,
            @Query("nation") @Nullable String nation,
            @Query("province") @Nullable String province,
            @Query("codicePadiglione") @Nullable String codicePadiglione,
            @Query("codiceStand") @Nullable String codiceStand,
            @Query("pavstand") @Nullable String pavstand,
            Callback<Result<List<Merchandise>>> callback);

    /**
     * Get a list of products according to user filters
     */
    @GET("/filter-get-merchandise-list.jsp")
    void getMerchandise(
            @Query("lang") String lang,
            Callback<Result<List<Merchandise>>> callback);

    /**
     * Get a list of nations according to user filters
     */
    @GET("/filter-get-nation-list.jsp")
    void getNationList(
            @Query("lang") String lang,
            @Query("community") @Nullable String community,
            @Query("merchandise") @Nullable String merchandise,
            @Query("codicePadiglione") @Nullable String codicePadiglione,
            @Query("codiceStand") @Nullable String codiceStand,
            @Query("pavstand") @Nullable String pavstand,
            Callback<Result<List<Nation>>> callback);

    @GET("/filter-get-nation-list.jsp")
    void getNationList(
            @Query("lang") String lang,
            Callback<Result<List<Nation>>> callback);

    /**
     * Get a list of regions according to user filters
     */
    @GET("/filter-get-region-list.jsp")
    void getRegionList(
            @Query("lang") String lang,
            @Query("community") @Nullable String community,
            @Query("merchandise") @Nullable String merchandise,
            @Query("nation") @Nullable String nation,
            @Query("codicePadiglione") @Nullable String codicePadiglione,
            @Query("codiceStand") @Nullable String codiceStand,
            @Query("pavstand") @Nullable String pavstand,
            Callback<Result<List<Region>>> callback);


    @GET("/filter-get-region-list.jsp")
    void getRegionList(
            @Query("lang") @Nullable String lang,
            Callback<Result<List<Region>>> callback);

    /**
     * Get a list of provinces according to user filters
     */
    @GET("/filter-get-province-list.jsp")
    void getProvinceList(
            @Query("lang") String lang,
            @Query("community") @Nullable String community,
            @Query("merchandise") @Nullable String merchandise,
            @Query("nation") @Nullable String nation,
            @Query("regionName") @Nullable String regionName,
            @Query("codicePadiglione") @Nullable String codicePadiglione,
            @Query("codiceStand") @Nullable String codiceStand,
            @Query("pavstand") @Nullable String pavstand,
            Callback<Result<List<Province>>> callback);

    @GET("/filter-get-province-list.jsp")
    void getProvinceList(
            @Query("lang") String lang,
            @Query("regionName") @Nullable String regionName,
            Callback<Result<List<Province>>> callback);

    /**
     * User log in.
     *
     * @param username User username/email
     * @param password User password
     * @param lang Language code
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user-login-v2.jsp")
    void login(
            @Query("username") String username,
            @Field("password") String password,
            @Query("siglaLogin") String loginProvider,
            @Query("token_android") String token_android,
            @Query("lang") String lang,
            Callback<Result<User>> callback);

    /**
     * Log in the user with facebook
     * @param facebook_token
     * @param token_android
     * @param lang
     * @param callback
     */
    @GET("/user-login-facebook.jsp")
    void loginWithFacebook(
            @Query("facebook_token") String facebook_token,
            @Query("token_android") String token_android,
            @Query("lang") String lang,
            Callback<Result<User>> callback);

    /**
     * Log in the user with linkedin
     * @param linkedin_token
     * @param token_android
     * @param lang
     * @param callback
     */
    @GET("/user-login-linkedin.jsp")
    void loginWithLinkedin(
            @Query("linkedin_token") String linkedin_token,
            @Query("token_android") String token_android,
            @Query("lang") String lang,
            Callback<Result<User>> callback);

    /**
     * Use this to register a new user from mobile app.
     *
     * @param username Username
     * @param password User password
     * @param name User first name
     * @param surname User last name
     * @param phone User phone
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user-register.jsp")
    void registerUser(
            @Query("username") String username,
            @Field("password") String password,
            @Query("nome") String name,
            @Query("cognome") String surname,
            @Query("telefono") String phone,
            Callback<Result<User>> callback);

    /**
     * Send a request to reset user password.
     *
     * @param username Username
     * @param loginType Login type
     * @param callback
     */
    @GET("/user-reset-password.jsp")
    void resetUserPassword(
            @Query("username") String username,
            @Query("siglaLogin") String loginType,
            Callback<Result<Void>> callback);
}
