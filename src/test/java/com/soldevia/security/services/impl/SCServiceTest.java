/*
 * Checks how the smart-card service connection is cached. initService connects once, logs it, and
 * returns the same object until shutdownService clears it.
 */
package com.soldevia.security.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SCServiceTest {

    @Test
    public void initServiceConnectsOnceUntilShutdown() {
        Object service = SCService.initService(RuntimeEnvironment.getApplication());
        assertNotNull(service);
        assertEquals("Service Connected.", ShadowLog.getLogsForTag("SmartCardServiceTag").get(0).msg);
        // A second call reuses the connected service instead of connecting again.
        assertSame(service, SCService.initService(RuntimeEnvironment.getApplication()));

        SCService.shutdownService();
        assertNotSame(service, SCService.initService(RuntimeEnvironment.getApplication()));
        // Shuts down again so the static service does not leak into other tests.
        SCService.shutdownService();
    }
}
