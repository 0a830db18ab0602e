/*
 * Publishes a filtered view of a source list, recomputed whenever either the list or the filter
 * text changes. Callers observe it like any LiveData and call filterWith to change the text, while
 * the Filterer decides for each item whether it matches.
 */
package com.bralenia.addagatekeeper.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class FilterableListLiveData<I> extends MediatorLiveData<List<I>> {

    private final MutableLiveData<String> filterText = new MutableLiveData<>("");

    public FilterableListLiveData(LiveData<List<I>> listData, Filterer<I> filterer) {
        addSource(filterText, s -> setValue(getFilteredList(listData.getValue(), s, filterer)));
        addSource(listData, list -> setValue(getFilteredList(list, filterText.getValue(), filterer)));
    }

    //Called internally to re-filter the list after either a new input is sent or the input list is changed
    private List<I> getFilteredList(List<I> list, String filter, Filterer<I> filterer) {
        // A null list or an empty filter passes the source list through unchanged, so filtering
        // starts off and an empty search shows everything. Otherwise a new list keeps the matching
        // items in source order.
        if (list == null || filter.isEmpty()) {
            return list;
        }
        List<I> filteredList = new ArrayList<>();
        for (I item : list) {
            if (filterer.canFilter(item, filter)) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    public void filterWith(String searchText) {
        filterText.setValue(searchText);
    }


    public interface Filterer<I> {
        boolean canFilter(I item, String filterText);
    }
}
