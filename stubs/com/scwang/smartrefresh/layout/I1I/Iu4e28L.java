package com.scwang.smartrefresh.layout.I1I;

import com.scwang.smartrefresh.layout.IL1Iii.ILL;

/**
 * Stand-in for SmartRefreshLayout's listener.OnRefreshListener (obfuscated as I1I.Iu4e28L, its
 * onRefresh as a_): called when a pull down or autoRefresh starts a refresh.
 */
public interface Iu4e28L {
    void a_(ILL refreshLayout);
}
