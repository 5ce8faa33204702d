package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject: an image to share, by path.
 */
public class ImageObject {
    public String imagePath;
}
