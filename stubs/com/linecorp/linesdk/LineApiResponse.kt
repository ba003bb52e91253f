// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. What LineApiClient.logout answers.
package com.linecorp.linesdk

class LineApiResponse(val isSuccess: Boolean)
