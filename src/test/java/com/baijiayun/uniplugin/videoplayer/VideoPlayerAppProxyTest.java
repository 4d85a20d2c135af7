/*
 * Builds a page, whose constructor runs the host hooks, and checks three things: the SDK's static
 * domain equals the cloud URL written into the manifest meta-data, encryption is on, and
 * getValueFromMetaData returns null for a missing key and "" for a null context.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.BJYPlayerSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerAppProxyTest {
    @Test
    public void hookSetsUpSdkWithManifestDomain() throws Exception {
        try (UniPage page = new UniPage("example/cloud-data.json", null)) {
            assertEquals(page.cloud.baseUrl(), BJYPlayerSDK.CUSTOM_DOMAIN);
            assertTrue(BJYPlayerSDK.IS_ENCRYPT);
            assertNull(new VideoPlayerAppProxy().getValueFromMetaData(page.app, "NO_SUCH_KEY"));
            assertEquals("", new VideoPlayerAppProxy().getValueFromMetaData(null, "BJY_CUSTOM_DOMAIN"));
        }
    }
}
