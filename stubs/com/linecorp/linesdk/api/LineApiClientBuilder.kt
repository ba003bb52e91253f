// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. SettingFragment builds a client to log out.
package com.linecorp.linesdk.api

import android.content.Context

class LineApiClientBuilder(context: Context, channelId: String) {

    /**
     * Context and channelId are ignored here, unlike the SDK, which signs its client in to that
     * channel.
     */
    fun build(): LineApiClient = LineApiClient()
}
