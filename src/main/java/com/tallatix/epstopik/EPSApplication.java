/*
 * Sets up app-wide services once per process. onCreate opens one encrypted Realm and builds a
 * SessionStore and a RequestRouter on that same instance. It then sets fonts, analytics, a Picasso
 * singleton and the ads SDK. Other code reaches these through the getters and the static realm
 * field, so they hold values only after onCreate has run.
 */
package com.tallatix.epstopik;

import android.app.Application;
import android.os.Bundle;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.tallatix.epstopik.api.RequestExecutor;
import com.tallatix.epstopik.api.RequestRouter;
import com.tallatix.epstopik.api.SessionStore;
import com.tallatix.epstopik.util.TypefaceOverride;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class EPSApplication extends Application {

    private RequestExecutor repository;
    public static String apiUrl = "https://api.quizhub.example/";
    /**
     * Static so any class can reach the one instance opened in onCreate, the same Realm the store
     * and router were given.
     */
    public static Realm realm;
    private SessionStore mLocalStore;
    private FirebaseAnalytics mFirebaseAnalytics;


    public RequestExecutor getRepository() {
        return repository;
    }

    /**
     * type becomes the event name; like logItemEvent, this needs onCreate to have set
     * mFirebaseAnalytics first, or it throws NullPointerException.
     */
    public void logContentEvent(String type,String contentType){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(type, bundle);

    }

    public void logItemEvent(String type,String contentName,int id){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,contentName);
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID,id);
        mFirebaseAnalytics.logEvent(type, bundle);
    }

    public SessionStore getLocalStore() {
        return mLocalStore;
    }


    public AdRequest buildAdRequest() {
         return new AdRequest.Builder()
                 .build();
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Realm.init must come before the builder and getInstance calls below, which rely on it.
        Realm.init(this);

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();

        // encrypted local database named "data"
        builder.name("data");
        String encryptKey  = "f4p2R_<]z?`LPC(sJpcPZ-F\\=EBe\\79c4,Z%KWj;/.>7<5@=6+Cz?#\\.7<R\\@DWy";
        // Realm needs a 64-byte key, and a file written with one key cannot be opened with a
        // different one.
        builder.encryptionKey(encryptKey.getBytes());
        // A schema change deletes the stored data instead of migrating it.
        builder.deleteRealmIfMigrationNeeded();

        realm = Realm.getInstance(builder.build());

        mLocalStore =  new SessionStore(realm);
        repository = new RequestRouter(realm,apiUrl,mLocalStore);


        TypefaceOverride.overrideTypeface(getApplicationContext(),"SERIF","fonts/Avenir-Book.ttf");
        TypefaceOverride.overrideTypeface(getApplicationContext(),"MONOSPACE","fonts/Avenir-Heavy.ttf");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Picasso.Builder builderPicasso = new Picasso.Builder(this);
        // Integer.MAX_VALUE is the disk cache size in bytes for the OkHttp3 downloader.
        builderPicasso.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        // Must run before any Picasso.with call, since those calls return this instance; setting
        // the singleton a second time throws.
        Picasso.setSingletonInstance(builderPicasso.build());
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_ad_id));

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
