// Stand-in: the LoveAlarm backend (API v2 for the program, v1 for the older classes) cannot be had here.
// A small in-memory server that answers every endpoint the app calls, from the requests it received
// and the seed data in stubs/backend/seed.json (themes, notices, popups, badges, coupons, locations, app version).
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

object BackendStub {
    private const val FIRST_HEART_ID = 10000001
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    private val NONE = emptyMap<String, Any>()

    private class Fail(val status: Int, message: String) : Exception(message)

    private class History(val id: String, val type: String, val createdAt: Instant)

    private class Dwell(val member: String, val locationId: Int, val at: Instant)

    private class Member(val id: String, val provider: String, val authCode: String, val createdAt: Instant) {
        var nickname = ""
        var privacy = 0
        var profileUrl: String? = null
        var likes = 0
        var accumulateLikes = 0
        var agreement = false
        var marketingAgreement = false
        var push = "ON"
        var messageToken = ""
        val badges = LinkedHashMap<String, Instant>()   // badgeKey -> granted at
        val coupons = ArrayList<Int>()                  // coupon ids, granted at createdAt
        val histories = ArrayList<History>()
        val oauthId get() = "$authCode@$provider"
        fun lastSend() = histories.lastOrNull { it.type == "SEND" }?.createdAt
    }

    private var server: HttpServer? = null
    private var url = ""
    private lateinit var seedFile: File
    private lateinit var seed: JsonObject
    private val members = LinkedHashMap<String, Member>()   // Heart ID -> member
    private val tokens = HashMap<String, String>()          // bearer token -> Heart ID
    private val visits = HashMap<String, Pair<String, Int>>() // "heartId/locationId" -> (uuid, dwell requests)
    private val dwells = ArrayList<Dwell>()
    private var nextId = FIRST_HEART_ID
    private var seededAt = Instant.now()

    /** Starts (once; later calls return the same URL) on 127.0.0.1, port 0 = any free port, with the seed file; returns the base URL "http://127.0.0.1:<port>". */
    @Synchronized
    fun start(seed: File = File("stubs/backend/seed.json"), port: Int = 0): String {
        if (server != null) return url
        seedFile = seed
        reset()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        url = "http://127.0.0.1:${http.address.port}"
        return url
    }

    /** Forgets every member, token, history and setting: back to the seed state. */
    @Synchronized
    fun reset() {
        seed = JsonParser().parse(seedFile.readText()).asJsonObject
        seededAt = Instant.now()
        members.clear()
        tokens.clear()
        visits.clear()
        dwells.clear()
        nextId = FIRST_HEART_ID
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        url = ""
    }

    /** Standalone: optional port argument; prints the base URL. */
    @JvmStatic
    fun main(args: Array<String>) {
        println(start(port = args.getOrNull(0)?.toInt() ?: 0))
    }

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            synchronized(this) { route(ex) }
        } catch (f: Fail) {
            f.status to mapOf("message" to f.message)
        } catch (e: Exception) {
            500 to mapOf("message" to e.toString())
        }
        val bytes = if (body == null) ByteArray(0) else gson.toJson(body).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Answers (status, body); a null body is an empty 200 (the v1 "Void" endpoints). */
    private fun route(ex: HttpExchange): Pair<Int, Any?> {
        val path = ex.requestURI.path.replace(Regex("/+"), "/").trimEnd('/')
        val query = parseQuery(ex.requestURI.rawQuery)
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val token = bearer(ex.requestHeaders.getFirst("Authorization"))
        val me by lazy { tokens[token]?.let { members[it] } ?: throw Fail(401, "a valid bearer token is required") }
        val param = path.substringAfterLast('/')
        val key = ex.requestMethod + " " + when {
            path.startsWith("/api/v2/members/available/") -> "/api/v2/members/available/{id}"
            path.startsWith("/api/v2/members/badges/") -> "/api/v2/members/badges/{badgeKey}"
            else -> path
        }
        val out: Any? = when (key) {
            // app (no token)
            "GET /api/v2/app/info" -> mapOf("info" to mapOf("version" to seed.str("appVersion")))
            "GET /api/v2/app/themes" -> seed["themes"]
            "GET /api/v2/app/notices" -> seed.list("notices").map {
                mapOf("title" to it.str("title"), "createdAt" to v2(it.time("createdAt")), "articleUrl" to it.str("articleUrl"))
            }
            "GET /api/v1/app/info" -> mapOf("info" to seed["appInfoV1"], "popups" to seed.list("popups").map { popup ->
                popup.entrySet().associate { (k, v) -> k to (if (k == "endDt") v1(popup.time(k)) else v) }
            }, "notices" to noticesV1())
            "GET /api/v1/app/notice" -> noticesV1()
            "GET /api/v1/location" -> seed.list("locations").map {
                mapOf("id" to it["id"].asInt, "latitude" to it["latitude"].asDouble, "longitude" to it["longitude"].asDouble,
                    "radius" to it["radius"].asDouble, "endDt" to v1(it.time("endDt")))
            }
            "POST /api/v2/oauth2/authentication" -> authenticate(json(text))

            // v2 members
            "GET /api/v2/members/info" -> info(me, token)
            "POST /api/v2/members/agreement" -> info(me.apply { agreement = true }, token)
            "POST /api/v2/members/marketing-agreement" -> info(me.apply { marketingAgreement = bool(query["value"]) }, token)
            "POST /api/v2/members/push" -> info(me.apply { push = onOff(query["value"]) }, token)
            "POST /api/v2/members/reset/accumulate-hearts" -> { me.accumulateLikes = 0; NONE }
            "GET /api/v2/members/available/{id}" -> mapOf("available" to (members.containsKey(param) && param != me.id))
            "GET /api/v2/members/badges" -> badgesV2(me)
            "POST /api/v2/members/badges/{badgeKey}" -> {
                badgeCatalogue().find { it.str("badgeKey") == param } ?: throw Fail(404, "no badge '$param'")
                me.badges.putIfAbsent(param, Instant.now())
                NONE
            }
            "POST /api/v2/members/withdraw" -> {
                val m = me
                json(text)["reasons"]?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 && it.asJsonArray.all { r -> r.asInt in 1..8 } }
                    ?: throw Fail(400, "reasons are the chosen reason numbers 1..8")
                withdraw(m); NONE
            }

            // v2 hearts
            "POST /api/v2/hearts/alarm" -> { alarm(me, json(text).str("id")); NONE }
            "POST /api/v2/hearts/alarm/self-test" -> { me; NONE }
            "GET /api/v2/hearts/histories/latest" -> mapOf("latestAt" to me.lastSend()?.let { v2(it) })
            "GET /api/v2/hearts/histories" -> histories(me, query)

            // v1 members
            "GET /api/v1/member/info" -> userV1(me, token)
            "GET /api/v1/member/settings" -> mapOf("push" to me.push, "marketingAgreement" to me.marketingAgreement)
            "POST /api/v1/member/info" -> {
                val modify = me.let { json(text) }
                me.privacy = modify.int("privacy")
                me.nickname = modify.str("nickname") ?: ""
                null
            }
            "POST /api/v1/member/start" -> {
                val join = me.let { json(text) }
                me.privacy = join.int("privacy")
                me.nickname = join.str("nickname") ?: ""
                me.marketingAgreement = join["marketingAgreement"]?.asBoolean ?: false
                me.agreement = true
                null
            }
            "POST /api/v1/member/push" -> { me.push = onOff(query["value"]); null }
            "POST /api/v1/member/messageToken" -> { me.messageToken = query["value"] ?: throw Fail(400, "value is missing"); null }
            "GET /api/v1/member/coupon" -> couponsV1(me)
            "POST /api/v1/member/applyDeepLinkAction" -> mapOf("message" to deepLinkAction(me, query["value"] ?: throw Fail(400, "value is missing")))
            "POST /api/v1/member/withdraw" -> { withdraw(me); null }
            "POST /api/v1/oauth2/logout" -> { me; tokens.remove(token); null }
            "POST /api/v1/location/dwell" -> dwell(me, json(text))
            else -> throw Fail(404, "no endpoint ${ex.requestMethod} $path")
        }
        return 200 to out
    }

    private fun bearer(header: String?) = header?.removePrefix("Bearer ")?.trim()

    // ---- members ----

    private fun authenticate(body: JsonObject): Map<String, Any?> {
        val provider = body.str("provider")?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "provider is missing")
        val authCode = body.str("authCode")?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "authCode is missing")
        val member = members.values.find { it.provider == provider && it.authCode == authCode }
            ?: Member((nextId++).toString(), provider, authCode, Instant.now()).also { created ->
                members[created.id] = created
                seed.list("coupons").forEach { created.coupons += it["id"].asInt }
                // 초대 링크로 가입: 초대한 회원에게 추천 배지
                val from = body.str("fromMemberOAuthId") ?: ""
                members.values.find { from.isNotEmpty() && it !== created && (it.oauthId == from || it.id == from) }?.let { inviter ->
                    badgeCatalogue().filter { it["acquiredOnReferral"].asBoolean && it.time("endDt").isAfter(Instant.now()) }
                        .forEach { inviter.badges.putIfAbsent(it.str("badgeKey")!!, Instant.now()) }
                }
            }
        body.str("nickname")?.takeIf { it.isNotEmpty() }?.let { member.nickname = it }
        body.str("messageToken")?.let { member.messageToken = it }
        val token = UUID.randomUUID().toString()
        tokens[token] = member.id
        return info(member, token)
    }

    private fun info(m: Member, token: String?) = mapOf(
        "accessToken" to token, "agreement" to m.agreement, "id" to m.id, "nickname" to m.nickname, "privacy" to m.privacy,
        "profileUrl" to m.profileUrl, "likes" to m.likes, "accumulateLikes" to m.accumulateLikes,
        "marketingAgreement" to m.marketingAgreement, "push" to m.push
    )

    private fun withdraw(m: Member) {
        members.remove(m.id)
        tokens.values.removeAll { it == m.id }
        visits.keys.removeAll { it.startsWith(m.id + "/") }
        dwells.removeAll { it.member == m.id }
    }

    private fun userV1(m: Member, token: String?) = mapOf(
        "id" to m.id.toInt(), "accessToken" to token, "provider" to m.provider, "nickname" to m.nickname,
        "profileUrl" to (m.profileUrl ?: ""), "privacy" to m.privacy, "likes" to m.likes, "agreement" to m.agreement,
        "badges" to badgeCatalogue().map { b ->
            val granted = m.badges[b.str("badgeKey")]
            mapOf("badgeKey" to b.str("badgeKey"), "title" to b.str("title"), "description" to b.str("description"),
                "imageUrl" to b.str("imageUrl"), "dimmedImageUrl" to b.str("dimmedImageUrl"), "hasBadge" to (granted != null),
                "detailedImageUrl" to b.str("detailedImageUrl"), "createdAt" to granted?.let { v1(it) },
                "endDt" to v1(b.time("endDt")), "noticeArticleUrl" to b.str("noticeArticleUrl"))
        },
        "memberCoupons" to m.coupons.map { mapOf("id" to it, "createdAt" to v1(m.createdAt)) },
        "oauthId" to m.oauthId, "messageToken" to m.messageToken
    )

    private fun couponsV1(m: Member) = seed.list("coupons").filter { it["id"].asInt in m.coupons }.map { c ->
        mapOf("id" to c["id"].asInt, "provider" to c.str("provider"), "title" to c.str("title"), "type" to c.str("type"),
            "data" to c.str("data"), "description" to c.str("description"), "imageUrl" to c.str("imageUrl"),
            "note" to (c.str("note") ?: ""), "copyright" to (c.str("copyright") ?: ""),
            "startDt" to v1(c.time("startDt")), "endDt" to v1(c.time("endDt")), "createdAt" to v1(m.createdAt))
    }

    // ---- badges ----

    private fun badgeCatalogue() = seed.list("badgeGroups").flatMap { it.list("badges") }

    private fun badgesV2(m: Member) = seed.list("badgeGroups").map { group ->
        mapOf("badges" to group.list("badges").map { b ->
            val granted = m.badges[b.str("badgeKey")]
            mapOf("badgeKey" to b.str("badgeKey"), "active" to (granted != null), "imageUrl" to b.str("imageUrl"),
                "dimmedImageUrl" to b.str("dimmedImageUrl"), "detailedImageUrl" to b.str("detailedImageUrl"),
                "createdAt" to granted?.let { v2(it) }, "acquirable" to b["acquirable"].asBoolean,
                "acquiredOnReferral" to b["acquiredOnReferral"].asBoolean, "actionUrl" to b.str("actionUrl"),
                "endDt" to v2(b.time("endDt")), "title" to b.str("title"), "description" to b.str("description"))
        })
    }

    /** The saved invite link's action: grants the badge its `badgekey` parameter names. */
    private fun deepLinkAction(m: Member, link: String): String {
        val params = parseQuery(runCatching { URI(link).rawQuery }.getOrNull())
        val badge = badgeCatalogue().find { it.str("badgeKey") == params["badgekey"] }
            ?: return "Nothing was applied: the link carries no known action."
        val title = badge.str("title")
        if (m.badges.containsKey(params["badgekey"])) return "You already have the badge '$title'."
        m.badges[params["badgekey"]!!] = Instant.now()
        return "The badge '$title' has been added to your profile."
    }

    // ---- hearts ----

    private fun alarm(sender: Member, targetId: String?) {
        val target = members[targetId ?: ""] ?: throw Fail(400, "no member with Heart ID '$targetId'")
        if (target === sender) throw Fail(400, "a love alarm cannot be sent to oneself")
        val now = Instant.now()
        val last = sender.lastSend()
        if (last != null && Duration.between(last, now) < Duration.ofHours(24))
            throw Fail(429, "one love alarm per 24 hours; next at ${v2(last.plus(Duration.ofHours(24)))}")
        sender.histories += History(target.id, "SEND", now)
        target.histories += History(sender.id, "RECEIVE", now)
        target.likes++
        target.accumulateLikes++
    }

    private fun histories(m: Member, q: Map<String, String>): Map<String, Any> {
        val pageNum = q["pageNum"]?.toIntOrNull() ?: 1
        val pageSize = q["pageSize"]?.toIntOrNull() ?: 30
        val searchType = q["searchType"] ?: "ALL"
        val sortType = q["sortType"] ?: "DESC"
        if (searchType !in listOf("ALL", "SEND", "RECEIVE") || sortType !in listOf("ASC", "DESC") || pageNum < 1 || pageSize < 1)
            throw Fail(400, "bad search parameters")
        val (start, end) = try {
            q["startDt"]?.let { LocalDate.parse(it) } to q["endDt"]?.let { LocalDate.parse(it) }
        } catch (e: Exception) {
            throw Fail(400, "startDt and endDt are yyyy-MM-dd")
        }
        val zone = ZoneId.systemDefault()
        val found = m.histories.filter { h ->
            val day = h.createdAt.atZone(zone).toLocalDate()
            (searchType == "ALL" || h.type == searchType) && (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end))
        }.let { if (sortType == "ASC") it else it.asReversed() }
        val page = found.drop((pageNum - 1) * pageSize).take(pageSize)
        return mapOf("content" to page.map { mapOf("id" to it.id, "type" to it.type, "createdAt" to v2(it.createdAt)) },
            "totalElements" to found.size)
    }

    // ---- locations ----

    private fun dwell(m: Member, body: JsonObject): Map<String, Int> {
        val locationId = body.int("locationId")
        seed.list("locations").find { it["id"].asInt == locationId } ?: throw Fail(404, "no location $locationId")
        val uuid = body.str("uuid") ?: throw Fail(400, "uuid is missing")
        val now = Instant.now()
        val visit = visits["${m.id}/$locationId"]
        val count = if (visit?.first == uuid) visit.second + 1 else 1
        visits["${m.id}/$locationId"] = uuid to count
        dwells.removeAll { it.at.isBefore(now.minus(Duration.ofMinutes(10))) }
        dwells += Dwell(m.id, locationId, now)
        val senders = m.histories.filter { it.type == "RECEIVE" }.map { it.id }.toSet()
        val likes = dwells.filter { it.locationId == locationId && it.member in senders }.map { it.member }.distinct().size
        return mapOf("dwell" to count, "likes" to likes)
    }

    // ---- helpers ----

    private fun noticesV1() = seed.list("notices").map {
        val createdAt = it.time("createdAt")
        mapOf("id" to it["id"].asInt, "title" to it.str("title"), "articleUrl" to it.str("articleUrl"), "createdAt" to v1(createdAt),
            "newIcon" to if (Duration.between(createdAt, Instant.now()) < Duration.ofHours(36)) "Y" else "N")
    }

    /** v2 dates: ISO with offset (read with ZonedDateTime.parse). */
    private fun v2(t: Instant) = OffsetDateTime.ofInstant(t.truncatedTo(ChronoUnit.SECONDS), ZoneId.systemDefault())
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    /** v1 dates: ISO_LOCAL_DATE_TIME in UTC, without offset. */
    private fun v1(t: Instant) = LocalDateTime.ofInstant(t.truncatedTo(ChronoUnit.SECONDS), ZoneOffset.UTC)
        .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

    private fun json(text: String): JsonObject = try {
        JsonParser().parse(text).asJsonObject
    } catch (e: Exception) {
        throw Fail(400, "a JSON object body is required")
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun bool(value: String?) = when (value) {
        "true" -> true
        "false" -> false
        else -> throw Fail(400, "value is true or false")
    }

    private fun onOff(value: String?) = value?.takeIf { it == "ON" || it == "OFF" } ?: throw Fail(400, "value is ON or OFF")

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.int(key: String): Int = try {
        get(key).asInt
    } catch (e: Exception) {
        throw Fail(400, "$key is a number")
    }

    /** A seed time is an instant, or a duration ("-PT3H") from when the seed was loaded. */
    private fun JsonObject.time(key: String): Instant = str(key)!!.let { if (it.contains('P')) seededAt.plus(Duration.parse(it)) else Instant.parse(it) }

    private fun JsonObject.list(key: String): List<JsonObject> = getAsJsonArray(key).map(JsonElement::getAsJsonObject)
}
