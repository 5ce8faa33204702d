package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage: what is shared.
 */
public class WeiboMultiMessage {
    public ImageObject imageObject;
}
