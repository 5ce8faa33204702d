package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's api.RefreshLayout: the layout as its listeners receive it.
 * SmartRefreshLayout (scwang) is not on Maven Central.
 */
public interface RefreshLayout {
}
