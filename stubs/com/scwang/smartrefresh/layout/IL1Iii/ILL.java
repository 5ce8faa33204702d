package com.scwang.smartrefresh.layout.IL1Iii;

/**
 * Stand-in for SmartRefreshLayout's api.RefreshLayout (obfuscated as IL1Iii.ILL): the layout as
 * its listeners receive it. SmartRefreshLayout (scwang) is not on Maven Central.
 */
public interface ILL {
}
