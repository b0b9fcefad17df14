/*
 * Recent-search suggestion provider that stores query text only. AUTHORITY must match the manifest
 * entry and every SearchRecentSuggestions that uses it.
 */
package com.elvaro.database;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
   public final static String AUTHORITY = "com.elvaro.database.MySuggestionProvider";
   public final static int MODE = DATABASE_MODE_QUERIES;

   public MySuggestionProvider() {
       setupSuggestions(AUTHORITY, MODE);
   }
}
