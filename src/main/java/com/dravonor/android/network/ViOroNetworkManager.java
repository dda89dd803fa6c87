/*
 * Wraps several REST endpoints behind one app-wide object. The constructor builds Retrofit clients
 * whose request interceptors append the sigla and anno query parameters. Each public method
 * forwards its arguments, plus a language code and, where needed, the stored user token, then
 * adapts the Retrofit callback to a ResultCallback. Most success paths go through manageResponse,
 * which turns the server's result code into onSuccess or onError and, on code -3, logs the user
 * out and wipes personal data. Transport failures are reported as -1, except in login and
 * checkUserExists, which use -999; a null body is reported as -4.
 */
package com.dravonor.android.network;

import android.content.Context;

import com.et.pushlibrary.RegistrationIDService;
import com.facebook.login.LoginManager;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.results.JsonHotPoint;
import com.dravonor.android.network.results.ProductTag;
import com.dravonor.android.network.results.SearchProductsListResult;
import com.dravonor.android.network.results.SearchProductsResult;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Holds one instance per process in a static field; every request is asynchronous and its outcome
 * comes back only through the ResultCallback passed to the method.
 */
public class ViOroNetworkManager {
    private static final String TAG = ViOroNetworkManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and never reset, so the clients and base URLs read from
     * resources on first use stay fixed for the life of the process.
     */
    private static ViOroNetworkManager mViOroNetworkManager;
    /**
     * The application context from getInstance, used for string resources and for UserDataManager
     * and DatabaseManager lookups; holding it rather than an Activity keeps the singleton from
     * keeping a screen in memory.
     */
    private Context mContext;
    /**
     * Client whose interceptor appends sigla and anno to every request; it serves the calls that
     * send no user token.
     */
    private final OmnysService mOmnysService;
    /**
     * Client of the auth interface; its interceptor also appends siglaLogin, read from
     * UserDataManager on each request, and its methods are given the user token explicitly.
     */
    private final OmnysAuthService mOmnysAuthService;
    /**
     * Same interface and base URL as mOmnysService but with no interceptor, so sigla and anno are
     * not added automatically; the product search methods pass their own sigla and year instead.
     */
    private final OmnysService mOmnysSimpleService;
    /**
     * Client for the social stream endpoint, with its own Gson date format and no query
     * interceptor.
     */
    private final JuicerIoService mJuicerIoService;

    /**
     * Returns a new builder on each call, preloaded with a Date deserializer, so a caller can add
     * further adapters before create() without affecting other callers.
     */
    public static GsonBuilder getGsonBuilder(){

        final GsonBuilder gsonBuilder = new GsonBuilder();
        //Gson mapping dates
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // A fresh SimpleDateFormat per call, because instances are not thread-safe; the
                // pattern expects a four-digit year, two-digit month and day, and a 24-hour time
                // with seconds, read in the device's default time zone.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Only the parse below is guarded; a JSON value that is not a primitive throws
                // here and propagates out of the deserializer.
                final String stringDate = json.getAsJsonPrimitive().getAsString();
                try {
                    return simpleDateFormat.parse(stringDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when parse throws: the stack trace is printed and the current time
                // is returned, so an unparseable date string yields the moment of parsing instead
                // of failing the whole response.
                return new Date();
            }
        });

        return gsonBuilder;
    }


    /**
     * Callers may pass any Context; only the first call's context is used, converted to the
     * application context, and later calls return the same instance whatever their argument.
     */
    public static ViOroNetworkManager getInstance(Context context) {
        if (mViOroNetworkManager == null) {
            // Construction reads resources and builds all the clients, so the first call does that
            // work on the calling thread.
            mViOroNetworkManager = new ViOroNetworkManager(context.getApplicationContext());
        }
        return mViOroNetworkManager;
    }



    /**
     * Private, so getInstance is the way to obtain an instance; it reads the base URLs and the
     * sigla and anno values from string resources once, then builds the clients used by the
     * service methods.
     */
    private ViOroNetworkManager(final Context context) {
        mContext = context;
        // Base URLs are read from string resources only here, at construction time.
        final String omnysServiceBaseUrl = context.getResources().getString(R.string.omnys_api_base_url);
        final String pimcoreServiceBaseUrl = mContext.getResources().getString(R.string.pimcore_api_base_url);

        final GsonBuilder gsonBuilder = getGsonBuilder();

        // Captured as final locals, so the interceptors below send these same values on every
        // request made through their clients.
        final String sigla = context.getString(R.string.api_sigla);
        final String siglaPimcore = context.getString(R.string.api_sigla_pimcore);
        final String anno = context.getString(R.string.api_anno);
        // Interceptor for the plain client: it adds sigla and anno to each outgoing request, on
        // top of the parameters declared by OmnysService.
        final RequestInterceptor omnysServiceRequestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addQueryParam("sigla", sigla);
                request.addQueryParam("anno", anno);
            }
        };
        // Unlike the other interceptors, siglaLogin is looked up through UserDataManager on every
        // request rather than captured here, so a value stored after login is picked up without
        // rebuilding the client.
        final RequestInterceptor omnysAuthServiceRequestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addQueryParam("sigla", sigla);
                request.addQueryParam("siglaLogin", UserDataManager.getUserSigla(mContext));
                request.addQueryParam("anno", anno);
            }
        };

        final RequestInterceptor pimcoreServiceRequestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addQueryParam("sigla", siglaPimcore);
                request.addQueryParam("anno", anno);
            }
        };


        // Each client calls gsonBuilder.create(), which gives separate Gson instances that all
        // carry the same Date deserializer; logging is off for every client.
        mOmnysService = new RestAdapter.Builder()
                .setEndpoint(omnysServiceBaseUrl)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(omnysServiceRequestInterceptor)
                .build().create(OmnysService.class);

        // Built without setRequestInterceptor, which is the only difference from mOmnysService.
        mOmnysSimpleService = new RestAdapter.Builder()
                .setEndpoint(omnysServiceBaseUrl)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(OmnysService.class);


        // Same converter and endpoint as the plain client, but with the interceptor that also
        // sends siglaLogin.
        mOmnysAuthService = new RestAdapter.Builder()
                .setEndpoint(omnysServiceBaseUrl)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(omnysAuthServiceRequestInterceptor)
                .build().create(OmnysAuthService.class);

        // Uses a fresh GsonBuilder rather than getGsonBuilder, so dates here follow the ISO-style
        // pattern with milliseconds and a numeric zone offset instead of the custom deserializer.
        mJuicerIoService = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.social_stream_api_base_url))
                .setConverter(new GsonConverter(new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(JuicerIoService.class);

    }

    /**
     * Maps the device locale to one of two codes: any language whose upper-cased code starts with
     * IT gives "IT", and every other language gives "EN".
     */
    private String getLanguage(){
        final String deviceLanguage = Locale.getDefault().getLanguage();
        // Upper-casing with Locale.US keeps the comparison independent of the device locale's
        // casing rules; for example "it" gives "IT", while "de" or "fr" give "EN".
        return (deviceLanguage.toUpperCase(Locale.US).startsWith("IT")) ? "IT" : "EN";
    }

    /**
     * The upper-case form, "IT" or "EN", used as the language argument of most Omnys calls.
     */
    private String getLanguageOmnysService(){
        return getLanguage();
    }

    /**
     * The lower-case form of the same choice, "it" or "en".
     */
    private String getLanguagePimcoreService(){
        return getLanguage().toLowerCase(Locale.US);
    }

    /**
     * Reads the stored token on each call, so every authenticated request uses the token current
     * when it is sent, not a copy cached by this class.
     */
    public String getUserToken() {
        return UserDataManager.getUserToken(mContext);
    }





    //    SERVICES
    public void getExhibitorList(final ResultCallback<List<ExhibitorSmall>> responseCallback) {
        // Most service methods follow this shape: pass the language and other arguments to the
        // Retrofit interface, hand the parsed body to manageResponse on success, and report -1 on
        // a network or conversion failure.
        mOmnysService.getExhibitorList(getLanguageOmnysService(), new Callback<Result<List<ExhibitorSmall>>>() {
            @Override
            public void success(Result<List<ExhibitorSmall>> exhibitorResult, Response response) {
                manageResponse(exhibitorResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                // The stack trace is printed before -1 is reported, so the callback never receives
                // the RetrofitError itself.
                error.printStackTrace();
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Picks the client by login state, so the same exhibitor request carries the user token only
     * when UserDataManager.isLogged reports a logged-in user.
     */
    public void getExhibitorInfo(int codiceCatalogo, final ResultCallback<ExhibitorFull> responseCallback) {
        // Both branches report results the same way; only the client and the presence of the token
        // differ.
        if(UserDataManager.isLogged(mContext)){
            mOmnysAuthService.getExhibitorInfo(getLanguageOmnysService(), getUserToken(), codiceCatalogo, new Callback<Result<ExhibitorFull>>() {
                @Override
                public void success(Result<ExhibitorFull> exhibitorResult, Response response) {
                    manageResponse(exhibitorResult, responseCallback);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    responseCallback.onError(-1);
                }
            });
        } else{
            mOmnysService.getExhibitorInfo(getLanguageOmnysService(), codiceCatalogo, new Callback<Result<ExhibitorFull>>() {
                @Override
                public void success(Result<ExhibitorFull> exhibitorResult, Response response) {
                    manageResponse(exhibitorResult, responseCallback);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    responseCallback.onError(-1);
                }
            });
        }


    }

    /**
     * Unlike getExhibitorList, the failure path here reports -1 without printing the stack trace.
     */
    public void getExhibitorMerchandiseList(final ResultCallback<List<Merchandise>> responseCallback) {
        mOmnysService.getExhibitorMerchandiseList(getLanguageOmnysService(), new Callback<Result<List<Merchandise>>>() {
            @Override
            public void success(Result<List<Merchandise>> merchandiseResult, Response response) {
                manageResponse(merchandiseResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    public void registerUser(String email, String password, String nome, String cognome, String telefono, final ResultCallback<User> responseCallback) {
        // Email and password are trimmed, so spaces around them are not sent; nome, cognome and
        // telefono go through unchanged.
        mOmnysService.registerUser(email.trim(), password.trim(), nome, cognome, telefono, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> userResult, Response response) {
                manageResponse(userResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });

    }

    /**
     * Sends the trimmed email; the answer arrives as a list of strings in the Result data.
     */
    public void checkUserExists(String email, final ResultCallback<List<String>> responseCallback) {
        mOmnysService.checkUserExists(email.trim(), new Callback<Result<List<String>>>() {
            @Override
            public void success(Result<List<String>> userResult, Response response) {
                manageResponse(userResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // Uses -999 rather than -1 for transport failures, so callers can tell this case
                // apart from the -1 of other methods.
                responseCallback.onError(-999);
            }
        });
    }

    public void login(String email, String password, String siglaFiera, final ResultCallback<User> responseCallback) {
        // The trimmed password is MD5-digested and hex-encoded, so the request carries the
        // 32-character lowercase hex form of the 16-byte digest, not the typed text.
        String encoded = new String(Hex.encodeHex(DigestUtils.md5(password.trim()))); //password (Md5)
        // Also sends the push registration id from RegistrationIDService and the current language,
        // alongside the sigla and anno added by the interceptor.
        mOmnysService.login(email.trim(), encoded, siglaFiera, RegistrationIDService.getResgistrationId(mContext), getLanguageOmnysService(), new Callback<Result<User>>() {
            @Override
            public void success(Result<User> userResult, Response response) {
                manageResponse(userResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                responseCallback.onError(-999);
            }
        });
    }

    /**
     * Exchanges an access token obtained elsewhere for a User, sending the push registration id
     * and language with it; failures report -1, unlike the -999 used by login.
     */
    public void loginWithLinkedin(String accessToken, final ResultCallback<User> responseCallback) {
        mOmnysService.loginWithLinkedin(accessToken, RegistrationIDService.getResgistrationId(mContext), getLanguageOmnysService(), new Callback<Result<User>>() {
            @Override
            public void success(Result<User> userResult, Response response) {
                manageResponse(userResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Same flow as loginWithLinkedin, with a Facebook access token.
     */
    public void loginWithFacebook(String accessToken, final ResultCallback<User> responseCallback) {
        mOmnysService.loginWithFacebook(accessToken, RegistrationIDService.getResgistrationId(mContext), getLanguageOmnysService(), new Callback<Result<User>>() {
            @Override
            public void success(Result<User> userResult, Response response) {
                manageResponse(userResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                responseCallback.onError(-1);
            }
        });

    }

    /**
     * The email is trimmed; siglaFiera is passed as given, separately from the sigla added by the
     * interceptor.
     */
    public void resetUserPassword(String email, String siglaFiera, final ResultCallback<Void> responseCallback) {
        mOmnysService.resetUserPassword(email.trim(), siglaFiera, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> resultVoid, Response response) {
                manageResponse(resultVoid, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Both passwords are trimmed before sending; the call goes through the auth client with the
     * current user token.
     */
    public void changeUserPassword(String oldPassword, String newPassword, final ResultCallback<Object> responseCallback) {
        mOmnysAuthService.changeUserPassword(getUserToken(), oldPassword.trim(), newPassword.trim(), new Callback<Result<Object>>() {
            @Override
            public void success(Result<Object> resultVoid, Response response) {
                manageResponse(resultVoid, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Returns the logged-in user's preferred exhibitors as ExhibitorSmall items, through the auth
     * client.
     */
    public void getUserPreferredList(final ResultCallback<List<ExhibitorSmall>> responseCallback) {
        mOmnysAuthService.getUserPreferredList(getUserToken(), new Callback<Result<List<ExhibitorSmall>>>() {
            @Override
            public void success(Result<List<ExhibitorSmall>> userResult, Response response) {
                manageResponse(userResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });

    }

    /**
     * Adds the exhibitor identified by codiceCatalogo to the user's preferred list; the success
     * data is an untyped Object.
     */
    public void addPreferedExhibitor(int codiceCatalogo, final ResultCallback<Object> responseCallback) {
        mOmnysAuthService.addPreferedExhibitor(getUserToken(), codiceCatalogo, new Callback<Result<Object>>() {
            @Override
            public void success(Result<Object> objectResult, Response response) {
                manageResponse(objectResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Removes the exhibitor identified by codiceCatalogo from the user's preferred list.
     */
    public void deletePreferred(int codiceCatalogo, final ResultCallback<Object> responseCallback) {
        mOmnysAuthService.deletePreferred(getUserToken(), codiceCatalogo, new Callback<Result<Object>>() {
            @Override
            public void success(Result<Object> objectResult, Response response) {
                manageResponse(objectResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Sends codiceCatalogo together with a target index; the index is passed through without any
     * range check here.
     */
    public void moveExhibitor(int codiceCatalogo, int index, final ResultCallback<Object> responseCallback) {
        mOmnysAuthService.moveExhibitor(getUserToken(), codiceCatalogo, index, new Callback<Result<Object>>() {
            @Override
            public void success(Result<Object> objectResult, Response response) {
                manageResponse(objectResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * In this and the following filter methods, the callback comes first and the filter strings
     * follow; each string is forwarded, in the declared order, to the matching OmnysService
     * parameter.
     */
    public void getNationList(final ResultCallback<List<Nation>> listResultCallback, String pavProg, String mercFilter, String codPadiglioneFilter, String standFilter, String padFilter) {

        mOmnysService.getNationList(getLanguageOmnysService(), pavProg, mercFilter, codPadiglioneFilter, standFilter, padFilter, new Callback<Result<List<Nation>>>() {
            @Override
            public void success(Result<List<Nation>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Same pattern as getNationList, here for regions, with local, nation and province filters.
     */
    public void getRegionList(final ResultCallback<List<Region>> listResultCallback, String pavProg, String mercFilter, String localFilter, String nazioneFilter, String provinciaFilter, String padFilter) {

        mOmnysService.getRegionList(getLanguageOmnysService(), pavProg, mercFilter, localFilter, nazioneFilter, provinciaFilter, padFilter, new Callback<Result<List<Region>>>() {
            @Override
            public void success(Result<List<Region>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Same pattern for provinces; the province filter is sent alongside the region filter.
     */
    public void getProvinceList(final ResultCallback<List<Province>> listResultCallback, String pavProg, String mercFilter, String localFilter, String nazioneFilter, String regioneFilter, String provinciaFilter, String padFilter) {

        mOmnysService.getProvinceList(getLanguageOmnysService(), pavProg, mercFilter, localFilter, nazioneFilter, regioneFilter, provinciaFilter, padFilter, new Callback<Result<List<Province>>>() {
            @Override
            public void success(Result<List<Province>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Same pattern for pavilions.
     */
    public void getPavilionList(final ResultCallback<List<Pavilion>> listResultCallback, String pavProg, String mercFilter, String localFilter, String provFilter, String padFilter) {
        mOmnysService.getPavilionList(getLanguageOmnysService(), pavProg, mercFilter, localFilter, provFilter, padFilter, new Callback<Result<List<Pavilion>>>() {
            @Override
            public void success(Result<List<Pavilion>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Same pattern for stands, narrowed by codPadiglione as well as by the other filters.
     */
    public void getStandList(final ResultCallback<List<Stand>> listResultCallback, String pavProg, String mercFilter, String localFilter, String provFilter, String codPadiglione,String padFilter) {
        mOmnysService.getStandList(getLanguageOmnysService(), pavProg, mercFilter, localFilter, provFilter, codPadiglione,padFilter, new Callback<Result<List<Stand>>>() {
            @Override
            public void success(Result<List<Stand>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }


    /**
     * Takes only a pavilion code, and puts the callback last, unlike getStandList.
     */
    public void getStandListForMap(String codPadiglione, final ResultCallback<List<Stand>> listResultCallback) {
        mOmnysService.getStandListForMap(getLanguageOmnysService(), codPadiglione, new Callback<Result<List<Stand>>>() {
            @Override
            public void success(Result<List<Stand>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * The filtered overload; the overload without filters, below, calls a different OmnysService
     * method of the same name.
     */
    public void getMerchandiseList(final ResultCallback<List<Merchandise>> listResultCallback, String pavProg, String nazioneFilter, String regioneFilter, String provinciaFilter, String codPadiglioneFilter, String padFilter) {
        mOmnysService.getMerchandise(getLanguageOmnysService(), pavProg, nazioneFilter, regioneFilter, provinciaFilter, codPadiglioneFilter, padFilter, new Callback<Result<List<Merchandise>>>() {
            @Override
            public void success(Result<List<Merchandise>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    public void getMerchandiseList(final ResultCallback<List<Merchandise>> listResultCallback) {
        mOmnysService.getMerchandise(getLanguageOmnysService(), new Callback<Result<List<Merchandise>>>() {
            @Override
            public void success(Result<List<Merchandise>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Sends an appointment request through the auth client with the user token; dataApp is passed
     * as a string, so its format is set by the caller.
     */
    public void askAppointment(String codExhib, String dataApp, String msgApp, String nomAck, final ResultCallback<Appointment> responseCallback) {
        mOmnysAuthService.askAppointment(getUserToken(), codExhib, dataApp, msgApp, nomAck, new Callback<Result<Appointment>>() {
            @Override
            public void success(Result<Appointment> appointmentResult, Response response) {
                manageResponse(appointmentResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });

    }

    /**
     * Lists the current user's appointments; it needs the auth client and the token.
     */
    public void getAllMyAppointments(final ResultCallback<List<Appointment>> listResultCallback) {
        mOmnysAuthService.getAllMyAppointments(getUserToken(), new Callback<Result<List<Appointment>>>() {
            @Override
            public void success(Result<List<Appointment>> appointmentResult, Response response) {
                manageResponse(appointmentResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Answers the appointment identified by appointmentCode, addressed to appointmentReceiver.
     */
    public void replyToAppointment(int appointmentCode, String appointmentReceiver, String message, final ResultCallback<Appointment> listResultCallback) {
        mOmnysAuthService.replyToAppointment(getUserToken(), appointmentCode, appointmentReceiver, message, new Callback<Result<Appointment>>() {
            @Override
            public void success(Result<Appointment> appointmentResult, Response response) {
                manageResponse(appointmentResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Sends the language along with nomAck and callNo; the success data is Void, so callers learn
     * only whether the result code was 0.
     */
    public void registerExhibitorAppointment(String nomAck, String callNo, final ResultCallback<Void> responseCallback) {
        mOmnysAuthService.registerExhibitorAppointment(getUserToken(), getLanguageOmnysService(), nomAck, callNo, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> resultVoid, Response response) {
                manageResponse(resultVoid, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                responseCallback.onError(-1);
            }
        });

    }


    /**
     * Forwards to OmnysService.getNewProduct with the current language.
     */
    public void getAllNewProducts(final ResultCallback<List<NewProducts>> listResultCallback) {

        mOmnysService.getNewProduct(getLanguageOmnysService(), new Callback<Result<List<NewProducts>>>() {
            @Override
            public void success(Result<List<NewProducts>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Logged-in users get events through the auth client with their token, and other users get
     * them through the plain client; result handling is the same in both branches.
     */
    public void getEventsList(final ResultCallback<List<Event>> listResultCallback) {
        if(UserDataManager.isLogged(mContext)) {
            mOmnysAuthService.getEventsList(getUserToken(), getLanguageOmnysService(), new Callback<Result<List<Event>>>() {
                @Override
                public void success(Result<List<Event>> eventListResult, Response response) {
                    manageResponse(eventListResult, listResultCallback);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    listResultCallback.onError(-1);
                }
            });
        } else{
            mOmnysService.getEventsList(getLanguageOmnysService(), new Callback<Result<List<Event>>>() {
                @Override
                public void success(Result<List<Event>> eventListResult, Response response) {
                    manageResponse(eventListResult, listResultCallback);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    listResultCallback.onError(-1);
                }
            });
        }

    }

    /**
     * Same login-based branching as getEventsList, for a single event.
     */
    public void getEventDetails(int eventId, final ResultCallback<Event> listResultCallback) {
        if(UserDataManager.isLogged(mContext)) {
            mOmnysAuthService.getEventDetails(getUserToken(), getLanguageOmnysService(), eventId, new Callback<Result<Event>>() {
                @Override
                public void success(Result<Event> eventResult, Response response) {
                    manageResponse(eventResult, listResultCallback);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    listResultCallback.onError(-1);
                }
            });
        } else {
            mOmnysService.getEventDetails(getLanguageOmnysService(), eventId, new Callback<Result<Event>>() {
                @Override
                public void success(Result<Event> eventResult, Response response) {
                    manageResponse(eventResult, listResultCallback);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    listResultCallback.onError(-1);
                }
            });
        }


    }

    /**
     * Always uses the plain client, whatever the login state.
     */
    public void getEventChampionDetails(int championId, final ResultCallback<EventChampion> listResultCallback) {

        mOmnysService.getChampionDetails(getLanguageOmnysService(), championId, new Callback<Result<EventChampion>>() {
            @Override
            public void success(Result<EventChampion> eventResult, Response response) {
                manageResponse(eventResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Check-in and its removal both go through the auth client and deliver untyped success data.
     */
    public void addCheckin(int eventId, final ResultCallback<Object> checkinResultCallback) {
        mOmnysAuthService.addCheckin(getUserToken(), eventId, new Callback<Result<Object>>() {
            @Override
            public void success(Result<Object> checkinResult, Response response) {
                manageResponse(checkinResult, checkinResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                checkinResultCallback.onError(-1);
            }
        });

    }

    public void removeCheckin(int eventId, final ResultCallback<Object> checkinResultCallback) {
        mOmnysAuthService.removeCheckin(getUserToken(), eventId, new Callback<Result<Object>>() {
            @Override
            public void success(Result<Object> checkinResult, Response response) {
                manageResponse(checkinResult, checkinResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                checkinResultCallback.onError(-1);
            }
        });

    }

    /**
     * Returns the events the user has checked into, as Event items in the current language.
     */
    public void getAllUserCheckins(final ResultCallback<List<Event>> checkinResultCallback) {
        mOmnysAuthService.getAllUserCheckins(getUserToken(), getLanguageOmnysService(), new Callback<Result<List<Event>>>() {
            @Override
            public void success(Result<List<Event>> checkinResult, Response response) {
                manageResponse(checkinResult, checkinResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                checkinResultCallback.onError(-1);
            }
        });

    }


    /**
     * Fetches the beacon list in the current language through the plain client.
     */
    public void getAllBeacons(final ResultCallback<List<Beacon>> listResultCallback) {
        mOmnysService.getAllBeacons(getLanguageOmnysService(), new Callback<Result<List<Beacon>>>() {
            @Override
            public void success(Result<List<Beacon>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Passes only the id, with no language parameter.
     */
    public void getMapUpdate(String id, final ResultCallback<UpdatableImage> resultCallback) {
        mOmnysService.getMapUpdate(id, new Callback<Result<UpdatableImage>>() {
            @Override
            public void success(Result<UpdatableImage> result, Response response) {
                manageResponse(result, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                resultCallback.onError(-1);
            }
        });

    }

    /**
     * Takes no argument besides the callback; the response is a list of UpdatableImage items.
     */
    public void imageGetUpdate(final ResultCallback<List<UpdatableImage>> resultCallback) {
        mOmnysService.getImageUpdate(new Callback<Result<List<UpdatableImage>>>() {
            @Override
            public void success(Result<List<UpdatableImage>> result, Response response) {
                manageResponse(result, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                resultCallback.onError(-1);
            }
        });

    }

    /**
     * Does not use manageResponse: the callback receives a GeoBeaconList built from the whole
     * Result rather than from getData(), and code -3 does not trigger the logout path.
     */
    public void getGeoBeaconList(final ResultCallback<GeoBeaconList> resultCallback) {

        mOmnysService.getGeoBeaconList(new Callback<Result<List<BeaconGeo>>>() {
            @Override
            public void success(Result<List<BeaconGeo>> result, Response response) {
                // A null body is reported as -4, as in manageResponse.
                if (result == null) {
                    resultCallback.onError(-4);
                } else {
                    // Result codes 0 and 1 both deliver the beacon list
                    switch (result.getResultCode()) {
                        case 0:
                            // Code 1 is accepted here as well as 0, whereas manageResponse treats
                            // 1 as an error.
                            resultCallback.onSuccess(new GeoBeaconList(result));
                            break;
                        case 1:
                            resultCallback.onSuccess(new GeoBeaconList(result));
                            break;
                        // Any other code is passed straight to onError.
                        default: resultCallback.onError(result.getResultCode());
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                resultCallback.onError(-1);
            }
        });

    }

    /**
     * The endpoint returns a bare map rather than a Result wrapper, so no result code is checked
     * and manageResponse is bypassed.
     */
    public void getHotpointsList(final ResultCallback<List<Hotpoint>> resultCallback) {

        mOmnysService.getHotpointList(new Callback<Map<String, List<JsonHotPoint>>>() {
            @Override
            public void success(Map<String, List<JsonHotPoint>> result, Response response) {
                if(result == null){
                    resultCallback.onError(-4);
                } else{
                    // Flattens the map: each key becomes the pad of every Hotpoint built from its
                    // list, so {"A":[p1,p2],"B":[p3]} gives three Hotpoints with pads A, A and B.
                    final List<Hotpoint> hotpointList = new ArrayList<>();
                    // Output order follows the map's key iteration order, then the order within
                    // each list.
                    for(String key: result.keySet()){
                        final List<JsonHotPoint> jsonHotPoints = result.get(key);
                        for(JsonHotPoint jsonHotpoint: jsonHotPoints){
                            final Hotpoint hotpoint = new Hotpoint();
                            hotpoint.setPad(key);
                            hotpoint.setCoord(jsonHotpoint.getCoord());
                            hotpoint.setLink(jsonHotpoint.getLink());
                            hotpointList.add(hotpoint);
                        }
                    }
                    // Delivered even when empty, since an empty map gives an empty list; only a
                    // null body becomes an error.
                    resultCallback.onSuccess(hotpointList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                resultCallback.onError(-1);
            }
        });

    }

    /**
     * Goes to the social stream client with siglaFiera and the page number; the body is not a
     * Result, so onSuccess receives getPosts() directly, with no result-code check.
     */
    public void getInstagramPosts(String siglaFiera, int page, final ResultCallback<JuicerIoResult.JuicerPosts> resultCallback){
        mJuicerIoService.getPosts(siglaFiera, page, new Callback<JuicerIoResult>() {
            @Override
            public void success(JuicerIoResult listResult, Response response) {
                resultCallback.onSuccess(listResult.getPosts());
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(-1);
            }
        });
    }

    /**
     * Lists the user's saved vCards through the auth client.
     */
    public void getUserVcardList(final ResultCallback<List<VCard>> responseCallback) {
        mOmnysAuthService.getUserVcardList(getUserToken(), new Callback<Result<List<VCard>>>() {
            @Override
            public void success(Result<List<VCard>> listResult, Response response) {
                manageResponse(listResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * Adds the vCard identified by the barcode string and returns the created VCard.
     */
    public void addUserVcard(String barcode, final ResultCallback<VCard> responseCallback) {
        mOmnysAuthService.addUserVcard(getUserToken(), barcode, new Callback<Result<VCard>>() {
            @Override
            public void success(Result<VCard> listResult, Response response) {
                manageResponse(listResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });
    }

    /**
     * bCodeIds goes through as a single string; any formatting of several ids is done by the
     * caller.
     */
    public void deleteUserVcard(String bCodeIds, final ResultCallback<Void> responseCallback) {
        mOmnysAuthService.deleteUserVcard(getUserToken(), bCodeIds, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> voidResult, Response response) {
                manageResponse(voidResult, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(-1);
            }
        });

    }

    /**
     * Fetches the Info list using the current upper-case language code.
     */
    public void getInfoUtili(final ResultCallback<List<Info>> listResultCallback) {

        mOmnysService.getInfoUtili(getLanguageOmnysService(), new Callback<Result<List<Info>>>() {
            @Override
            public void success(Result<List<Info>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    public void getAroundVicenzaInfo(final ResultCallback<List<AroundVicenzaInfo>> listResultCallback) {

        // This endpoint gets the lower-case code, "it" or "en", unlike the upper-case form used by
        // the other Omnys calls.
        mOmnysService.getAroundVicenzaInfo(getLanguageOmnysService().toLowerCase(Locale.US), new Callback<Result<List<AroundVicenzaInfo>>>() {
            @Override
            public void success(Result<List<AroundVicenzaInfo>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Sends no language parameter; only the interceptor's sigla and anno go with the request.
     */
    public void getAroundMeInfo(final ResultCallback<List<AroundMeInfo>> listResultCallback) {
        mOmnysService.getAroundMeList(new Callback<Result<List<AroundMeInfo>>>() {
            @Override
            public void success(Result<List<AroundMeInfo>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });
    }

    /**
     * Calls getUserTicket on the auth client with the current user token.
     */
    public void getMyTickets(final ResultCallback<List<Ticket>> listResultCallback) {
        mOmnysAuthService.getUserTicket(getUserToken(), new Callback<Result<List<Ticket>>>() {
            @Override
            public void success(Result<List<Ticket>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }


    /**
     * No language parameter; the pavilion groups come back through manageResponse.
     */
    public void getPavilionGroupList(final ResultCallback<List<PavilionGroup>> resultCallback) {

        mOmnysService.getPavilionGroupList(new Callback<Result<List<PavilionGroup>>>() {
            @Override
            public void success(Result<List<PavilionGroup>> listResult, Response response) {
                manageResponse(listResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(-1);
            }
        });

    }

    /**
     * Uses the client without an interceptor, so the sigla and year given here are the only ones
     * sent; the same holds for the three product methods below.
     */
    public void getSearchProducts(String sigla, String year, String keyword, final ResultCallback<SearchProductsListResult> listResultCallback) {

        mOmnysSimpleService.getSearchProducts(sigla, year, keyword, getLanguageOmnysService(), new Callback<Result<SearchProductsListResult>>() {
            @Override
            public void success(Result<SearchProductsListResult> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }
    /**
     * Same request shape as getSearchProducts, but the data is a flat list of SearchProductsResult
     * items.
     */
    public void getAllProductsByKeyword(String sigla, String year, String keyword, final ResultCallback<List<SearchProductsResult>> listResultCallback) {

        mOmnysSimpleService.getAllProductsByKeyword(sigla, year, keyword, getLanguageOmnysService(), new Callback<Result<List<SearchProductsResult>>>() {
            @Override
            public void success(Result<List<SearchProductsResult>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Lists the product tags for the given sigla and year.
     */
    public void getCategoryList(String sigla, String year, final ResultCallback<List<ProductTag>> listResultCallback) {

        mOmnysSimpleService.getCategoryList(sigla, year, getLanguageOmnysService(), new Callback<Result<List<ProductTag>>>() {
            @Override
            public void success(Result<List<ProductTag>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * ids is forwarded as one string.
     */
    public void getProductsByIds(String sigla, String year, String ids, final ResultCallback<List<SearchProductsResult>> listResultCallback) {

        mOmnysSimpleService.getProductsByIds(sigla, year, ids, getLanguageOmnysService(), new Callback<Result<List<SearchProductsResult>>>() {
            @Override
            public void success(Result<List<SearchProductsResult>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }

    /**
     * Asks for the products carrying the tag identified by tagId.
     */
    public void getProductsByTag(String sigla, String year, String tagId, final ResultCallback<List<SearchProductsResult>> listResultCallback) {

        mOmnysSimpleService.getProductsByTag(sigla, year, tagId, getLanguageOmnysService(), new Callback<Result<List<SearchProductsResult>>>() {
            @Override
            public void success(Result<List<SearchProductsResult>> listResult, Response response) {
                manageResponse(listResult, listResultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                listResultCallback.onError(-1);
            }
        });

    }


    /**
     * Shared result handler: it maps a parsed Result to exactly one callback call, with code 0 as
     * success and every other code as an error.
     */
    private <T> void manageResponse(Result<T> result, ResultCallback<T> resultCallback) {
        // A null body is reported as -4 and leaves the stored user data untouched.
        if (result == null) {
            resultCallback.onError(-4);
        } else {
            switch (result.getResultCode()) {
                case 0:
                    // For Result<Void> the data can only be null, and it is delivered as it is.
                    resultCallback.onSuccess(result.getData());
                    break;
                // The caller's onError runs before the session is cleared, so its handler still
                // sees the old stored user data.
                case -3:
                    // Report the error, then log the user out and clear personal data
                    resultCallback.onError(result.getResultCode());
                    // Only sessions whose recorded source is "facebook" also sign out of the
                    // Facebook SDK; other sources skip this step.
                    if("facebook".equals(UserDataManager.getUserSource(mContext))){
                        LoginManager.getInstance().logOut();
                    }
                    // Preferences are cleared before the database, and EventLogout is posted last,
                    // so listeners react only after both stores are empty.
                    UserDataManager.deleteAllValues(mContext);
                    DatabaseManager.getInstance(mContext).deleteAllPersonalData();
                    // Posted on the default EventBus, so every subscriber to
                    // MainActivity.EventLogout learns that the session has ended.
                    EventBus.getDefault().post(new MainActivity.EventLogout());
                    break;
                default:
                    // Any other code, including 1, is passed to the callback unchanged.
                    resultCallback.onError(result.getResultCode());
                    break;
            }
        }
    }




}
