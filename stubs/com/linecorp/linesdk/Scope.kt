// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. The scope SNSLogin asks for.
package com.linecorp.linesdk

enum class Scope {
    PROFILE
}
