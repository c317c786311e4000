// Plain stand-in for the Baidu search SDK (a map server that cannot be reached here): suggestion answers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
