// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. SNSLogin hands one to LoginButton.
package com.linecorp.linesdk

interface LoginDelegate {

    object Factory {
        @JvmStatic
        fun create(): LoginDelegate = object : LoginDelegate {}
    }
}
