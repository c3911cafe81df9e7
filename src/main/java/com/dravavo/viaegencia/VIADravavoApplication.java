/*
 * Sets up process-wide state when the app starts. onCreate stores the application as a static
 * context, reads the package version name, initialises Preferences, the default connectivity
 * listener and the EventsBus, and then rewrites a Norwegian "nn" or "nb" default locale to "no".
 * The static getters read fields that only onCreate fills, so they give null (or fail, for
 * getLanguage) before it runs. A configuration change runs the locale rewrite again. Both API
 * modes are fixed to PROD at compile time.
 */
package com.dravavo.viaegencia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.logic.prefs.Preferences;
import com.dravavo.viaegencia.utils.ConnectivityHelper;

import java.util.Locale;

public class VIADravavoApplication extends Application {

	/**
	 * Assigned in onCreate; until then getAppContext returns null and getLanguage throws a
	 * NullPointerException.
	 */
	private static Context sAppContext;
	private static String sAppVersion;

	public enum ApiMode {
		PROD(""), STAGE("/ms/"), TEST("/md/");
		public final String label;

		private ApiMode(String label) {
			this.label = label;
		};
	}

	public static final ApiMode JSON_API_MODE = ApiMode.PROD;
	public static final ApiMode SOAP_API_MODE = ApiMode.PROD;

    public VIADravavoApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls so that the static getters already return a context for
        // anything started after this point.
        sAppContext = this;
        initAppVersion(sAppContext);
        Preferences.init(sAppContext);
        ConnectivityHelper.addDefaultListener(sAppContext);
        EventsBus.init(sAppContext);
        fixLocale(getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration may again carry the "nn" or "nb" locale, so the rewrite is
        // repeated on every change.
        fixLocale(getResources());        
    }
    
    /**
     * Replaces the Norwegian "nn"/"nb" locale with the legacy "no" code.
     */
    private static void fixLocale(Resources res) {
        Locale defLocale = Locale.getDefault();
        // Example: a default of nb_NO becomes no_NO, keeping the country; any other language
        // leaves resources and default untouched.
        if (
                "nn".equalsIgnoreCase(defLocale.getLanguage()) ||
                "nb".equalsIgnoreCase(defLocale.getLanguage())
        ) {                   
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            conf.locale = new Locale(  // and replace Norwegian with old
                    "no", defLocale.getCountry()
            );
            res.updateConfiguration(conf, dm);
            // Also sets the JVM default, so later Locale.getDefault callers see "no" and a second
            // call here does nothing.
            Locale.setDefault(conf.locale);
        }        
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getLanguage() {
        return sAppContext.getString(R.string.ws_language_parameter_value);
    }

    private static void initAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sAppVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the version is the empty string, not null, so getAppVersion never
            // returns null after onCreate.
            sAppVersion = "";
            e.printStackTrace();
        }
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

}
