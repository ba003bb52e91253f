/*
 * Starts the app from its launcher intent with no saved session and checks that routing ends at
 * LoginActivity.
 */
package net.ky.lovealarm

import net.ky.lovealarm.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherWithoutSessionRoutesToLogin() {
        assertEquals(LoginActivity::class.java, AppHost.launch().javaClass)
    }
}
