/*
 * Sends HTTP requests to the server at rootUrl plus a sub-path off the main thread with AsyncTask,
 * then hands the response to a callback as JSON. get, post and postMultipart store the params,
 * sub-path and callback in instance fields and start a matching inner task. That task reads those
 * fields to build a GET query string, a JSON body or a multipart form, and runs the OkHttp call in
 * doInBackground. onPostExecute then passes the body text to result() or resultText(), which call
 * ce. The fields belong to the instance, so they must be set before execute().
 */
package net.ky.lovealarm.utils

import android.os.AsyncTask
import android.util.Log
import java.io.File
import java.net.URLEncoder
import net.ky.lovealarm.BaseActivity
import okhttp3.CookieJar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

class Http(var context: BaseActivity){
    /**
     * Any exception while building or sending the request leaves the result as the empty string.
     */
    inner class GetTask : AsyncTask<Void, Void, String>(){
        override fun doInBackground(vararg params: Void?): String {
            var result = ""

            try{

                // Each request gets a new client whose cookie jar neither stores nor sends
                // cookies, so no session carries over between calls.
                val client = OkHttpClient().newBuilder()
                    .cookieJar(CookieJar.NO_COOKIES).build()

                var sendParams = "?"
                // add params to the query string
                for(key in this@Http.params.keys){
                    // Values are URL-encoded as UTF-8, keys are appended as they stand, and each
                    // pair is followed by &; for example {a=1, b="x y"} gives ?a=1&b=x+y& before
                    // trimming.
                    sendParams += "$key=${URLEncoder.encode(this@Http.params[key].toString(), "UTF-8")}&"
                }
                // Drops the last character: the trailing & when there are params, or the lone ?
                // when params is empty, which leaves no query string.
                sendParams = sendParams.substring(0, sendParams.length-1)

                val sendURL = rootUrl + subUrl + sendParams
                Log.d("", sendURL)
                val request = Request.Builder()
                    .url(sendURL)
                    .method("GET", null)
                    .build()
                // execute() blocks until the response arrives, which works here because
                // doInBackground runs off the main thread.
                val response = client.newCall(request).execute()

                // A missing body becomes the text null, which is not a JSON object, so result()
                // then reports failure.
                result = response.body?.string().toString()
            }catch (e: Exception){
                e.printStackTrace()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // Runs on the main thread; type decides whether the raw text is wrapped under a key or
            // parsed as JSON.
            if(this@Http.type == T_JSON_RESULT){
                resultText(result)
            }else{
                this@Http.result(result)
            }
        }
    }
    inner class PostTask : AsyncTask<Void,Void,String>(){
        override fun doInBackground(vararg params: Void?): String {
            var result = ""

            try{
                val client = OkHttpClient().newBuilder()
                    .cookieJar(CookieJar.NO_COOKIES).build()

                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                for(key in this@Http.params.keys){
                    // A key with the http_file_send_ prefix carries a file path: for
                    // http_file_send_photo = /a/b.jpg the part is field photo with file name
                    // b.jpg. An empty path is skipped, and the cast needs the value to be a
                    // String.
                    if(key.startsWith("http_file_send_")) {
                        if(this@Http.params[key] as String == "")
                            continue
                        val fileName = this@Http.params[key].toString().split("/")
                        val sendFileName = fileName[fileName.size - 1]
                        val sendFileKey = key.replace("http_file_send_", "")
                        builder.addFormDataPart(sendFileKey, sendFileName, File(this@Http.params[key] as String).asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                        Log.d("httpmanager", "$sendFileKey:$sendFileName")
                    }else {
                        // Any other value is sent as a text field using its string form.
                        builder.addFormDataPart(
                            key,
                            "${this@Http.params[key]}"
                        )
                        Log.d("httpmanager", "$key:${this@Http.params[key]}")
                    }
                }
                val body = builder.build()
                val request = Request.Builder()
                    .url(rootUrl + subUrl)
                    .method("POST", body)
                    .build()
                val response = client.newCall(request).execute()
                result = response.body?.string().toString()

                Log.d("", result)
            }catch (e: Exception){
                e.printStackTrace()
            }

            return result
        }
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            this@Http.result(result)
        }
    }
    inner class PostJsonTask : AsyncTask<Void,Void,String>(){
        override fun doInBackground(vararg params: Void?): String {
            var result = ""

            try{
                val client = OkHttpClient().newBuilder()
                    .cookieJar(CookieJar.NO_COOKIES).build()

                val mediaType = "application/json".toMediaTypeOrNull()

                // The whole params map becomes a single JSON object body.
                val body = JSONObject(this@Http.params).toString().toRequestBody(mediaType)
                val request = Request.Builder()
                    .url(rootUrl + subUrl)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build()

                Log.d("", "request url : ${rootUrl + subUrl}" )
                Log.d("", "request body : ${JSONObject(this@Http.params)}" )

                val response = client.newCall(request).execute()
                val message = response.body?.string()

                Log.d("", message.toString())

                result = message.toString()
            }catch (e: Exception){
                e.printStackTrace()
            }

            return result
        }
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            this@Http.result(result)
        }
    }

    private val T_GET = 1
    private val T_POST_JSON = 2
    private val T_POST_MULTIPARTE = 3
    private val T_JSON_RESULT = 4
    /**
     * Set by each entry method before its task starts, and read by GetTask after the request
     * finishes.
     */
    private var type = 0

    /**
     * The arguments are stored before execute() because the task reads them only when it runs; a
     * second call on the same instance replaces them.
     */
    fun get(params: Map<String, Any>, subUrl: String, ce: (JSONObject, isConnected: Boolean) -> Unit){
        this.type = T_GET
        val task = GetTask()
        this.subUrl = subUrl
        this.params = params
        this.ce = ce
        task.execute()
    }
    fun post(params: Map<String, Any>, subUrl: String, ce: (JSONObject, isConnected: Boolean) -> Unit){
        this.type = T_POST_JSON
        val task = PostJsonTask()
        this.subUrl = subUrl
        this.params = params
        this.ce = ce
        task.execute()
    }
    fun postMultipart(params: Map<String, Any>, subUrl: String, ce: (JSONObject, isConnected: Boolean) -> Unit){
        this.type = T_POST_MULTIPARTE
        val task = PostTask()
        this.subUrl = subUrl
        this.params = params
        this.ce = ce
        task.execute()
    }

    /**
     * These are lateinit, so they throw if read before any entry method has run.
     */
    private lateinit var params: Map<String, Any>
    private lateinit var subUrl:String
    private lateinit var ce:(JSONObject, isConnected:Boolean)->Unit


    companion object {
        /**
         * Comes from the JVM system property lovealarm.server when it is set, otherwise from the
         * default. It sits in the companion object, so it applies to every instance.
         */
        var rootUrl = System.getProperty("lovealarm.server", "https://api.sample-service.example")
    }

    /**
     * Wraps text that is not JSON under the key result and always reports isConnected as true.
     */
    private fun resultText(result: String){
        val json = JSONObject()
        json.put("result", result)
        ce(json, true)
    }
    /**
     * Any text that is not a JSON object, including the empty string left by a failed request,
     * ends in an empty object with isConnected set to false.
     */
    fun result(result: String){
        try {
            Log.d("",result)
            val json = JSONObject(result)
            ce(json, true)
        } catch (e: JSONException) {
            e.printStackTrace()
            ce(JSONObject(), false)
        }
    }
}
