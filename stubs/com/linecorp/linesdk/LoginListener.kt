// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. LoginButton reports the sign-in to it.
package com.linecorp.linesdk

import com.linecorp.linesdk.auth.LineLoginResult

interface LoginListener {
    fun onLoginSuccess(result: LineLoginResult)

    fun onLoginFailure(result: LineLoginResult?)
}
