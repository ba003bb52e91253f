/*
 * One callback, startMain, which IntroActivity implements to open MainActivity.
 */
package net.ky.lovealarm.views

interface IntroFragmentsListener {
    fun startMain()
}
