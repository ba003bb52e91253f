// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. The credential of a finished sign-in.
package com.linecorp.linesdk

class LineCredential(val accessToken: LineAccessToken)
