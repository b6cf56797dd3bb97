/*
 * Checks dealSchema. It returns true and acts on map links, broadcast links, and links that an
 * installed activity resolves. It returns false and sends nothing for empty links, links without a
 * scheme, unknown links, and a map link the function does not accept.
 */
package com.pridator.module.push

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.pridator.module.push.utils.dealSchema
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemaTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aMapLinkSendsTheMapBroadcast() {
        // Map-link query values become extras under upper-cased names; key_type is parsed as an
        // int.
        assertTrue(dealSchema("map://navi?key_type=10036&keywords=停车场&source_app=car", app))
        val intent = shadowOf(app).broadcastIntents.single()
        assertEquals("AUTONAVI_STANDARD_BROADCAST_RECV", intent.action)
        assertEquals(10036, intent.getIntExtra("KEY_TYPE", 0))
        assertEquals("停车场", intent.getStringExtra("KEYWORDS"))
        assertEquals("car", intent.getStringExtra("SOURCE_APP"))
    }

    @Test
    fun aBroadcastLinkSendsItsActionWithTheQueryToItsPackage() {
        // The package_name query parameter sets the intent's target package, and the remaining
        // parameters become string extras.
        assertTrue(dealSchema("broadcast://com.pridator.ACTION?id=7&package_name=com.pridator.app", app))
        val intent = shadowOf(app).broadcastIntents.single()
        assertEquals("com.pridator.ACTION", intent.action)
        assertEquals("7", intent.getStringExtra("id"))
        assertEquals("com.pridator.app", intent.`package`)
    }

    @Test
    fun aLinkThatAnActivityHandlesStartsItInANewTask() {
        val uri = Uri.parse("https://example.invalid/page")
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example"; name = "Browser" } }
        // Registers an activity for ACTION_VIEW on this URI so that the package manager resolves
        // it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, uri), browser)
        assertTrue(dealSchema(uri.toString(), app))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(uri, intent.data)
        // Only the NEW_TASK bit is checked. Android requires it when an activity is started from a
        // context that is not an Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun emptySchemeLessUnhandledAndOtherMapLinksAreNotOpened() {
        for (link in listOf("", "no scheme", "unknown://x", "map://navi?key_type=1")) {
            // The link is used as the assertion message, so a failure names the link that caused
            // it.
            assertFalse(link, dealSchema(link, app))
        }
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }
}
