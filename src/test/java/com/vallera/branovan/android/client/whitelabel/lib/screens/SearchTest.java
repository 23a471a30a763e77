/*
 * Checks the app's search: a SEARCH intent delivered to the running main activity shows only the
 * matching results in BrowseTabFragment. The query is then stored as a recent suggestion, which
 * the provider returns for a prefix. Tapping a result opens its detail.
 */
package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.vallera.branovan.android.client.whitelabel.lib.utils.SearchSuggestionsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.BrowseTabFragment;
import app.ui.DetailPagerFragment;

/** The app's search: the SEARCH intent to the main activity, its results, a tap to the detail, the recent-query suggestions. */
public class SearchTest extends ScreensTestBase {

    @Test
    public void searchIntentShowsMatchingResultsAndRemembersTheQuery() {
        // Registers the suggestions provider, which the app saves the query through and which the
        // query below reads.
        Robolectric.setupContentProvider(SearchSuggestionsProvider.class, SearchSuggestionsProvider.AUTHORITY);
        start(false);
        // newIntent hands the search to the activity that is already running, not to a new one.
        main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Coffee"));
        waitShown("Free coffee", true);
        assertTrue(current() instanceof BrowseTabFragment);
        assertFalse(shown().toString(), shown().contains("Half-price muffin"));

        // Asks the suggestions URI for the prefix "cof", passed as the selection argument. The
        // first row must be the earlier query.
        try (Cursor suggestions = app.getContentResolver().query(
                Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {"cof"}, null)) {
            assertTrue(suggestions.moveToFirst());
            assertEquals("Coffee", suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }

        // Tapping a result opens its detail pager, which shows the offer's description.
        tap("Free coffee");
        waitFor(() -> current() instanceof DetailPagerFragment);
        waitShown("One regular coffee", true);
    }
}
