// Plain stand-in for the Baidu search SDK (a map server that cannot be reached here): suggested names.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    final List<SuggestionInfo> suggestions = new ArrayList<>();

    public static class SuggestionInfo {
        public String key;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
