// Stand-in for the Kakao SDK v1 (com.kakao.auth): the SDK is not served by any registry here
// and Kakao's sign-in service cannot be reached. SettingFragment closes the session on logout.
package com.kakao.auth

class Session private constructor() {

    // the stand-in sign-in keeps no session on the device, so there is nothing to close
    fun close() {
    }

    companion object {
        private val currentSession = Session()

        @JvmStatic
        fun getCurrentSession(): Session = currentSession
    }
}
