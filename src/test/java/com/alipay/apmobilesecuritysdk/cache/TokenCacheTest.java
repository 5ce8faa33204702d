/*
 * Exercises TokenCache's static store: cached tokens by key, where a blank token reads back as an
 * empty string, then a snapshot of token, client key and extra data B that outlives clearAll and
 * is put back by restoreFull.
 */
package com.alipay.apmobilesecuritysdk.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenCacheTest {

    @Test
    public void keepsTokensAndRestoresASnapshotAfterClear() {
        TokenCache.putCachedToken("pay", "tok-1");
        TokenCache.putCachedToken("blank", "   ");
        assertEquals("tok-1", TokenCache.getCachedToken("pay"));
        assertEquals("", TokenCache.getCachedToken("blank"));

        TokenCache.setToken("t");
        TokenCache.setClientKey("key");
        TokenCache.setExtraDataB("b");
        // Taken before clearAll, since restoreFull can only bring back what this snapshot
        // captured.
        TokenSnapshotFull snapshot = TokenCache.snapshot();
        TokenCache.clearAll();
        assertEquals("", TokenCache.getCachedToken("pay"));
        assertEquals("", TokenCache.getClientKey());

        TokenCache.restoreFull(snapshot);
        assertEquals("t|key|b", TokenCache.getToken() + "|" + TokenCache.getClientKey() + "|" + TokenCache.getExtraDataB());
    }
}
