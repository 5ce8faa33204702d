package com.scwang.smartrefresh.layout.I1I;

import com.scwang.smartrefresh.layout.IL1Iii.ILL;

/**
 * Stand-in for SmartRefreshLayout's listener.OnLoadMoreListener (obfuscated as I1I.ILil, its
 * onLoadMore as IL1Iii): called when a pull up at the end of the content starts loading more.
 */
public interface ILil {
    void IL1Iii(ILL refreshLayout);
}
