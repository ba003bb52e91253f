// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. The result LoginButton hands to its listeners.
package com.linecorp.linesdk.auth

import com.linecorp.linesdk.LineCredential

class LineLoginResult(val lineCredential: LineCredential?)
