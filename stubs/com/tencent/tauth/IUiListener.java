package com.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's com.tencent.tauth.IUiListener (not on Maven Central): the outcome
 * of a QQ sign-in, profile request or share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
