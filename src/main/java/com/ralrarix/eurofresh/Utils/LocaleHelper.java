package com.ralrarix.eurofresh.Utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen by the user (saved in PrefUtils) to a context.
 */
public class LocaleHelper {

    /**
     * @param context base context of the activity
     * @return context using the saved language
     */
    public static Context onAttach(Context context) {
        return setLocale(context, PrefUtils.getPrefLocale(context));
    }

    /**
     * Saves the language and returns a context whose resources use it
     *
     * @param context
     * @param language Utility.english_local or Utility.spanish_local
     */
    public static Context setLocale(Context context, String language) {
        PrefUtils.setPrefLocale(context, language);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
