// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. SettingFragment logs out with it.
package com.linecorp.linesdk.api

import com.linecorp.linesdk.LineApiResponse

class LineApiClient internal constructor() {

    // the stand-in sign-in keeps no session on the device, so logging out always succeeds
    fun logout(): LineApiResponse = LineApiResponse(true)
}
