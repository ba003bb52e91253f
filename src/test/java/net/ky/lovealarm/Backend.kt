package net.ky.lovealarm

import backend.BackendStub
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The backend stand-in for tests: started once, emptied before each test, called over HTTP like the app does. */
object Backend {
    /**
     * Holds the token used for Authorization headers and the id that members/info reports.
     */
    class Member(val token: String, val id: String)

    private val client = OkHttpClient()
    private lateinit var url: String

    /** Points the app at the stand-in (the `lovealarm.server` setting) and forgets every member. */
    fun start() {
        url = BackendStub.start()
        System.setProperty("lovealarm.server", url)
        BackendStub.reset()
    }

    fun call(method: String, path: String, token: String? = null, body: String? = null): JsonElement {
        val request = Request.Builder().url(url + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()) ?: if (method == "POST") ByteArray(0).toRequestBody() else null)
        if (token != null) request.header("Authorization", "Bearer $token")
        client.newCall(request.build()).execute().use {
            // Any status that is not successful throws, with a message ending in ": <code>".
            check(it.isSuccessful) { "$method $path: ${it.code}" }
            val text = it.body!!.string()
            // An empty body becomes an empty object, so callers can still read it as JSON.
            return if (text.isEmpty()) JsonObject() else JsonParser().parse(text)
        }
    }

    /** Starts the stand-in with one member, "me", whose session the app has saved. */
    fun startSignedIn(): Member {
        start()
        return signIn("me").also { AppHost.saveSession(it.token) }
    }

    /** Signs a member in as the app does; [agree] also accepts the terms. */
    fun signIn(authCode: String, provider: String = "KAKAO", agree: Boolean = true): Member {
        // deviceId is fixed, so every member signs in with the same device id.
        val auth = call("POST", "/api/v2/oauth2/authentication", body = """{"authCode":"$authCode","provider":"$provider","messageToken":"","nickname":"","fromMemberOAuthId":"","deviceId":"test"}""").asJsonObject
        val token = auth["accessToken"].asString
        if (agree) call("POST", "/api/v2/members/agreement", token)
        // The id comes from members/info, not from the authentication answer.
        return Member(token, info(token)["id"].asString)
    }

    fun info(token: String): JsonObject = call("GET", "/api/v2/members/info", token).asJsonObject

    fun sendAlarm(from: Member, to: Member) {
        call("POST", "/api/v2/hearts/alarm", from.token, """{"id":"${to.id}"}""")
    }
}
