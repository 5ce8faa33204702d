/*
 * Signs a request by hashing the text of two values joined in order, so swapping the values
 * changes the result.
 */
package com.zennonex.memento.data;

import com.zennonex.memento.util.HashUtils;

/**
 * Makes the ParamSign header of a request from two of its values (for example the uid and
 * ApiService.VERSION): the MD5 of both joined, as 32 uppercase hex characters.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    public static String sign(Object first, Object second) {
        // String.valueOf turns null into the text "null", so a null argument is still signed
        // rather than throwing.
        return HashUtils.hash(String.valueOf(first) + String.valueOf(second));
    }
}
