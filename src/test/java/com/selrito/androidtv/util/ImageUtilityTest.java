package com.selrito.androidtv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selrito.androidtv.ScreenTestBase;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

public class ImageUtilityTest extends ScreenTestBase {

    @Test
    public void aRemoteImageGetsItsCacheNameAndDataThatIsNoImageIsNotCached() {
        assertEquals("covers/poster.PNG", ImageUtility.remoteUrlToLocalFileName("http://host/img/poster", "covers/"));

        Context context = RuntimeEnvironment.getApplication();
        File cache = new File(context.getFilesDir() + ImageUtility.cacheFileName);
        cache.mkdirs();
        // The stand-in answers every path with JSON, which decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ImageUtility.getBitmapFromRemote(context, server.getAddress() + "img/poster.jpg", ""));
        assertFalse(new File(cache, "poster.PNG").exists());
    }
}
