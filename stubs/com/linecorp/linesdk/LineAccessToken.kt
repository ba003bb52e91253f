// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. The access token of a finished sign-in.
package com.linecorp.linesdk

class LineAccessToken(val tokenString: String)
