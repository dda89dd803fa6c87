// Stand-in for the maker's push library (com.et.pushlibrary) RegistrationIDService: the push
// registration id of this installation. There is no push server here, so the id is a random UUID made
// on first use and kept in the app's SharedPreferences (file "pushlibrary", key "registration_id");
// when it is made, EventRetrievedRegistrationId is posted on the default EventBus.
package com.et.pushlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.et.pushlibrary.event.EventRetrievedRegistrationId;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class RegistrationIDService {

    private static final String PREFERENCES = "pushlibrary";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static String getResgistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String registrationId = preferences.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
            EventBus.getDefault().post(new EventRetrievedRegistrationId());
        }
        return registrationId;
    }
}
