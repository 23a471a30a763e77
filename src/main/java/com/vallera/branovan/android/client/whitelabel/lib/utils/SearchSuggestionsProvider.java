/*
 * Serves recent search queries as suggestions: the constructor registers the authority, the R
 * class's package name plus a fixed suffix, with query-only recording.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.SearchRecentSuggestionsProvider;

import com.imotaxi.australia.R;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = R.class.getPackage().getName() + ".SearchSuggestionsProvider";

    public static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
