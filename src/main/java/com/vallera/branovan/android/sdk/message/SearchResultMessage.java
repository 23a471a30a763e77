/*
 * Carries the outcome of a search as a Type together with the Search that was run and its
 * SearchResult, all fixed at construction.
 */
package com.vallera.branovan.android.sdk.message;


import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResult;

public class SearchResultMessage extends BaseMessage {
    public enum Type {
        SUCCESS,
        FAILED_NO_CONNECTION,
        FAILED,
    }

    private final Type type;
    private final Search search;
    private final SearchResult result;

    /**
     * No argument is checked, so search or result stay null if passed as null.
     */
    public SearchResultMessage(Type type, Search search, SearchResult result) {
        this.type = type;
        this.search = search;
        this.result = result;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(SearchResultMessage.class.getSimpleName()).append(" Type: ");
        // Only the type is printed, e.g. "SearchResultMessage Type: FAILED"; search and result are
        // left out.
        return builder.append(type).toString();
    }

    public SearchResult getResult() {
        return result;
    }

    public Search getSearch() {
        return search;
    }

    public Type getType() {
        return type;
    }
}
