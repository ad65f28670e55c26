/*
 * Checks that starting the application named in the manifest, as Robolectric does before each
 * test, brings up the services the app relies on. These are the App singleton, logcat logging, the
 * network manager's Retrofit, the image loader and the database.
 */
package com.ixleria.koocet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.component.logging.LogcatLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAllServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KooCet);
        assertTrue(App.getInstance() instanceof KooCet);
        assertTrue(LogFacade.delegate instanceof LogcatLogger);
        assertNotNull(App.getInstance().getNetworkManager().getRetrofit());
        assertTrue(ImageLoader.getInstance().isInited());
        // A count of zero shows that the download table opens and starts empty.
        assertEquals(0, App.getInstance().getDaoSession().getDownloadLeafNodeDao().count());
    }
}
