package com.norvarel.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    @Test
    public void mainRouteOpensMainActivityThroughItsInterceptor() {
        Class<?> main = com.zenlarex.qkbase.main.MainActivity.class;
        Activity origin = Robolectric.buildActivity(Activity.class).create().get();

        Router.build("qkan://app/main?field_target_cid=1010002").with("from", "test").go(origin);

        Intent started = shadowOf(origin).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(main.getName(), started.getComponent().getClassName());
        // MainRouteInterceptor adds CLEAR_TOP to main routes.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("test", started.getStringExtra("from"));
        assertEquals("1010002", started.getStringExtra("field_target_cid"));
    }

    @Test
    public void urlWithoutTargetOpensNothing() {
        Activity origin = Robolectric.buildActivity(Activity.class).create().get();

        Router.build("qkan://app/media_catalog").with("from", "test").go(origin);

        assertNull(shadowOf(origin).getNextStartedActivity());
        assertNull(Router.build("qkan://app/media_catalog").getFragment(origin));
    }
}
