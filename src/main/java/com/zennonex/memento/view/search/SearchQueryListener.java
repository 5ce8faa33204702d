/*
 * Callback through which the search screen hands submitted query text to each of its pages.
 */
package com.zennonex.memento.view.search;

public interface SearchQueryListener {
    void onQuery(String query);
}
