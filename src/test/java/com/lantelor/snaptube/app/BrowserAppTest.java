/*
 * Checks that Robolectric starts BrowserApp as the application, with its static component,
 * database field and repository all set.
 */
package com.lantelor.snaptube.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserAppTest {

    @Test
    public void startsAsTheApplicationWithItsComponentAndDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BrowserApp);
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        assertNotNull(BrowserApp.getComponent());
        assertNotNull(app.database);
        assertNotNull(BrowserApp.getComponent().getRepository());
    }
}
