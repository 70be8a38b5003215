/*
 * Holds final references to the search input, its clear button, the refresh layout and the
 * recycler view. Each is set once by the constructor from the views a subclass passes in.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The talked-students page: the search box with its clear button above the pull-to-refresh list.
 */
public abstract class ActivityServicerStudentListBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText searchInput;
    @NonNull
    public final android.widget.ImageView clearSearch;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Views must be passed in field order, because each is assigned to the field of its own
     * parameter name.
     */
    protected ActivityServicerStudentListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText searchInput
        , android.widget.ImageView clearSearch
        , com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchInput = searchInput;
        this.clearSearch = clearSearch;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
