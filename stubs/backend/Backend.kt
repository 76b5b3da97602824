// Stand-in for the app's backend (public, auth and private API), a server that commands charging
// stations and is not rebuilt here: a small HTTP server on 127.0.0.1 that serves the endpoints the
// app calls, with what its requests make (tokens, settings, profiles, tickets, vehicles, RFID and
// payment cards, invoices paid, charging sessions) kept per account, and a small data set (instance,
// languages, translations, forms, catalogues, chargers). A session started on a charger reports
// energy that grows with the time since its start, and ends in the user's past sessions with its
// cost; a charger that does not answer refuses a stop until it is forced. Payments stand in for the payment provider, a billing service: they are declined
// unless a test sets paymentsApproved. The start command and the tests start it and point the app's
// base URL setting at it.
package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Backend(private val onboardingTips: Boolean = false) : AutoCloseable {

    data class Account(val id: Long, val email: String, val password: String, val firstName: String)

    private val moshi = Moshi.Builder().build()
    private val json = moshi.adapter<Any>(Any::class.java)
    private val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, Account>()
    private val refreshTokens = ConcurrentHashMap<String, Account>()
    private val settings = ConcurrentHashMap<Long, Any?>()

    /** Each user's profile as the profile form last saved it. */
    val profiles = ConcurrentHashMap<Long, Map<String, Any?>>()

    /** The language each user chose, as the request's body. */
    val cultures = ConcurrentHashMap<Long, String>()
    private val termsAcceptedOn = ConcurrentHashMap<Long, String>()
    private val vehicles = java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>()
    private val rfidCards = java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>()
    private val wallets = ConcurrentHashMap<Long, Double>()

    /** The payment provider stands in as billing: it declines every payment unless a test sets this. */
    @Volatile
    var paymentsApproved = false

    /** The instance's payment provider, as the providers list answers it: its id and name. */
    @Volatile
    var paymentProvider = 1 to "Braintree"

    /** The invoices each user has paid, by invoice id. */
    private val paidInvoices = ConcurrentHashMap<Long, MutableSet<Long>>()

    private val cards = java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>()
    private val favourites = ConcurrentHashMap<Long, MutableSet<Long>>()
    private val tickets = java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** While set, the instance data request fails as a server error does. */
    @Volatile
    var instanceUnavailable = false

    /** Instance settings that replace the data set's, as an operator would configure them. */
    val instance: MutableMap<String, Any> = ConcurrentHashMap(INSTANCE)

    /** The addresses a password reset was asked for, known or not. */
    val passwordResets: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The code that the reset e-mail to each known address brought. */
    val resetCodes: MutableMap<String, String> = ConcurrentHashMap()

    /** Every request, as "METHOD path", in the order it came. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Paths whose requests fail while listed: with that HTTP status, or unanswered (the connection dropped) for 0. */
    val failures: MutableMap<String, Int> = ConcurrentHashMap()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        addAccount("driver@example.com", "secret", "Dora")
        addAccount("rider@example.com", "ride", "Rita")
        instance += mapOf("faqEnabled" to true, "faqUri" to baseUrl + "faq", "newsEnabled" to true, "newsUri" to baseUrl + "news",
            "ourServiceLink" to baseUrl + "our-service")
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun addAccount(email: String, password: String, firstName: String) {
        accounts[email] = Account(accounts.size + 1L, email, password, firstName)
    }

    fun passwordOf(email: String) = accounts.getValue(email).password

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        requests += "${exchange.requestMethod} $path"
        failures[path]?.let { status -> return if (status == 0) Unit else exchange.sendResponseHeaders(status, -1) }
        val query = exchange.requestURI.query.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        val body = exchange.requestBody.readBytes().decodeToString()
        val post = exchange.requestMethod == "POST"
        val account = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let(accessTokens::get)
        val (status, answer) = when {
            path == "api/public/instance" -> if (instanceUnavailable) 503 to mapOf("error" to "unavailable") else 200 to instance
            path == "api/public/languages" -> 200 to mapOf("data" to TRANSLATIONS.keys.map { mapOf("culture" to it, "name" to LANGUAGE_NAMES[it]) })
            path == "api/public/translations" -> 200 to TRANSLATIONS[query["culture"]].orEmpty()
            path == "api/public/onboarding" -> 200 to if (onboardingTips) TIPS else emptyList()
            path == "api/public/password/change" -> passwordChange(json.fromJson(body) as Map<*, *>)
            path == "api/public/password/reset" -> passwordReset((json.fromJson(body) as Map<*, *>)["email"]?.toString().orEmpty())
            path == "api/public/registrationForm" -> 200 to mapOf("form" to registrationForm(), "consentText" to TERMS,
                "contractTypeFilter" to if (query["formTypeId"] == "$AD_HOC_FORM_TYPE") instance["contractTypeIdUsedForAdHocUsers"] else 0,
                "successTitle" to "Welcome", "successMessage" to "Your account is ready: log in with your e-mail and password.")
            path == "api/public/register" -> register((json.fromJson(body) as Map<*, *>)["User"] as? Map<*, *>)
            path == "api/auth/token" -> token(json.fromJson(body) as Map<*, *>)
            path.startsWith("api/auth/federation/") && path.endsWith("/link") ->
                200 to mapOf("url" to baseUrl + "federation/" + path.split('/')[3] + "/signin")
            path == "api/auth/logout" -> 200 to mapOf("resultCode" to 1)
            path == "api/locations" -> 200 to locationsAround(query)
            path.startsWith("api/locations/") && path.endsWith("/photos") -> 200 to listOf(mapOf("url" to baseUrl + "photos/" + path.split('/')[2] + ".png"))
            path.startsWith("api/locations/") && path.endsWith("/pois") -> LOCATIONS.find { "${it["id"]}" == path.split('/')[2] }
                ?.let { 200 to mapOf("items" to (it["pois"] as List<*>).map { poi -> poi as Map<*, *> + ("pageUrl" to baseUrl + "pois/" + poi["id"]) },
                    "totalCount" to (it["pois"] as List<*>).size) } ?: (404 to mapOf("message" to "No such location"))
            account == null -> 401 to mapOf("error" to "unauthorized")
            path == "api/users/me" -> 200 to profile(account).let { mapOf("id" to account.id, "email" to account.email, "firstName" to it["FirstName"], "User" to it) }
            path == "api/users/me/profileForm" -> 200 to mapOf("formTypeId" to PROFILE_FORM_TYPE, "rows" to profileForm())
            path == "api/user/me" -> if (query["registrationFormTypeId"] != "$PROFILE_FORM_TYPE") 400 to mapOf("message" to "Unknown form")
                else 200 to mapOf("id" to account.id).also { profiles[account.id] = profile(account) + ((json.fromJson(body) as Map<*, *>)["User"] as Map<String, Any?>) }
            path == "api/users/me/accountStatus" -> 200 to mapOf("isBlocked" to false,
                "openTransactions" to tickets.count { it["owner"] == account.id && it["status"] == "open" })
            path == "api/users/me/onlineData" -> 200 to mapOf("currentSessions" to running.values.filter { it.owner == account.id }.map(::onlineSession),
                "bookings" to emptyList<Any>())
            path.startsWith("api/chargers/") -> CHARGERS.find { it["evse"].toString().equals(path.substringAfterLast('/'), ignoreCase = true) }
                ?.let { 200 to it } ?: (404 to mapOf("message" to "No charger has the code ${path.substringAfterLast('/')}"))
            path == "api/charging/start" -> startCharging(account, json.fromJson(body) as Map<*, *>)
            path == "api/charging/stop" -> (json.fromJson(body) as Map<*, *>)["evse"].let { evse ->
                stopCharging(account, running.values.find { it.owner == account.id && "${it.charger["evse"]}" == evse }, force = false) }
            path.startsWith("api/charging/forceStop/") -> stopCharging(account, running.values.find { it.owner == account.id &&
                "${it.charger["connectorId"]}" == path.substringAfterLast('/') }, force = true)
            path.startsWith("api/locations/") && path.endsWith("/tariffs") -> 200 to mapOf("name" to "Standard",
                "components" to listOf(mapOf("name" to "Energy", "price" to "%.2f EUR/kWh".format(Locale.ROOT, PRICE_PER_KWH))))
            path.startsWith("api/locations/") -> location(path.split('/')[2].toLong())
            path.startsWith("api/users/me/notifications/") -> 200 to true
            path == "api/users/me/favourites" -> 200 to favourites[account.id].orEmpty().mapNotNull { id -> LOCATIONS.find { (it["id"] as Int).toLong() == id } }.map(::locationOf)
            path.startsWith("api/users/me/favourites/") -> path.substringAfterLast('/').toLong().let { id ->
                val mine = favourites.getOrPut(account.id) { ConcurrentHashMap.newKeySet() }
                if (exchange.requestMethod == "DELETE") mine -= id else mine += id
                200 to mapOf("id" to id)
            }
            path == "api/user/me/uiCulture" -> 200 to mapOf("id" to account.id).also { cultures[account.id] = body }
            path == "api/vehicles/catalogue" -> 200 to VEHICLE_CATALOGUE
            path == "api/users/me/vehicles" && post -> saveVehicle(account, json.fromJson(body) as Map<String, Any?>)
            path == "api/users/me/vehicles" -> 200 to vehicles.filter { it["owner"] == account.id }.map { it - "owner" }
            path.startsWith("api/users/me/vehicles/") && exchange.requestMethod == "DELETE" ->
                if (vehicles.removeIf { it["owner"] == account.id && it["id"] == path.substringAfterLast('/').toDouble() }) 200 to mapOf("resultCode" to 1)
                else 404 to mapOf("message" to "No such vehicle")
            path == "api/users/me/rfid" -> 200 to rfidCards.filter { it["owner"] == account.id }.map { it - "owner" }
            path == "api/users/me/rfid/thirdParty" -> 200 to mapOf("url" to baseUrl + "rfid/partners")
            path == "api/users/me/rfid/order" -> 200 to mutableMapOf<String, Any?>("id" to rfidCards.size + 1L, "owner" to account.id, "name" to account.firstName,
                "number" to "RFID-%06d".format(rfidCards.size + 1), "status" to "ORDERED", "issuedOn" to ACCEPTED_ON).also { rfidCards += it } - "owner"
            path == "api/users/me/rfid/activate" -> rfidCards.find { it["owner"] == account.id && it["status"] == "ORDERED" }
                ?.also { it["status"] = "ACTIVE" }?.let { 200 to it - "owner" } ?: (400 to mapOf("message" to "No ordered card to activate"))
            path.startsWith("api/users/me/rfid/") -> rfidCards.find { it["owner"] == account.id && "${it["id"]}" == path.split('/')[4] }
                ?.also { it["status"] = "BLOCKED" }?.let { 200 to it - "owner" } ?: (404 to mapOf("message" to "No such card"))
            path == "api/payment/wallet" -> 200 to mapOf("balance" to (wallets[account.id] ?: 0.0), "currency" to "EUR")
            path == "api/payment/purchase" -> purchase(account, json.fromJson(body) as Map<*, *>)
            path == "api/payment/coupons" -> 200 to COUPONS.filter { query["locationId"] == null || "${it["locationId"]}" == query["locationId"] }
            path == "api/users/me/sessions" -> 200 to pastSessions(account)
            path.startsWith("api/users/me/sessions/") -> pastSessions(account).find { "${it["id"]}" == path.substringAfterLast('/') }
                ?.let { 200 to it } ?: (404 to mapOf("message" to "No such session"))
            path.startsWith("api/payment/invoices/") && path.endsWith("/file") ->
                200 to "%PDF-1.4\n% Invoice ${path.split('/')[3]} for ${account.email}\n%%EOF\n".toByteArray()
            path == "api/payment/providers" -> 200 to listOf(mapOf("id" to paymentProvider.first, "name" to paymentProvider.second))
            path == "api/payment/prerequisites" -> 200 to mapOf("clientToken" to "client-token-${account.id}-${UUID.randomUUID()}")
            path == "api/payment/invoices" -> 200 to invoices(account).drop(query["offset"]?.toInt() ?: 0).take(query["count"]?.toInt() ?: Int.MAX_VALUE)
            path == "api/users/me/authorize" -> 200 to mapOf("userData" to mapOf("user" to mapOf("id" to account.id, "email" to account.email,
                "firstName" to account.firstName), "paymentTypeId" to 1, "allowMerchantInitiatedPayment" to false,
                "defaultVehicle" to vehicles.firstOrNull { it["owner"] == account.id }?.let { mapOf("version" to mapOf("maximumRange" to it["range"],
                    "batteryCapacity" to it["capacity"], "maxPowerAc" to it["maxPowerAc"], "maxPowerDc" to it["maxPowerDc"])) }))
            path == "api/payment/cards" && post -> addCard(account, query["nonce"].orEmpty())
            path == "api/payment/cards" -> 200 to cards.filter { it["owner"] == account.id }.map { it - "owner" }
            path.startsWith("api/payment/cards/") && exchange.requestMethod == "DELETE" ->
                if (cards.removeIf { it["owner"] == account.id && "${it["id"]}" == path.substringAfterLast('/') }) 200 to mapOf("resultCode" to 1)
                else 404 to mapOf("message" to "No such card")
            path == "api/users/me/settings" -> 200 to (if (post) json.fromJson(body).also { settings[account.id] = it } else settings[account.id] ?: SETTINGS)
            path == "api/users/me/legal/privacyPolicy" -> 200 to mapOf("content" to PRIVACY_POLICY, "acceptedOn" to ACCEPTED_ON)
            path == "api/users/me/legal/terms/decline" -> 200 to terms(account.id).also { termsAcceptedOn[account.id] = "" } - "acceptedOn"
            path == "api/users/me/legal/terms" -> 200 to terms(account.id)
            path == "api/support/categories" -> 200 to CATEGORIES
            path == "api/support/tickets" && post -> addTicket(account, json.fromJson(body) as Map<*, *>)
            path == "api/support/tickets" -> 200 to tickets.filter { it["owner"] == account.id }.map { it - "owner" }
            path.startsWith("api/support/tickets/") -> ticket(account, path.split('/')[3].toLong(), if (post) json.fromJson(body) as Map<*, *> else null)
            else -> 404 to mapOf("error" to "not found")
        }
        val bytes = answer as? ByteArray ?: json.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (answer is ByteArray) "application/pdf" else "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A reset is answered alike for known and unknown addresses; only an empty one is refused. */
    private fun passwordReset(email: String): Pair<Int, Any> {
        if (email.isBlank()) return 400 to mapOf("message" to "Enter an e-mail address")
        passwordResets += email
        if (accounts.containsKey(email)) resetCodes[email] = "%06d".format(java.util.Random().nextInt(1_000_000))
        return 200 to mapOf("resultCode" to 1)
    }

    /** A new password for the address, if the code is the one its reset e-mail brought. */
    private fun passwordChange(body: Map<*, *>): Pair<Int, Any> {
        val email = body["email"].toString()
        val changed = resetCodes[email] != null && resetCodes[email] == body["code"]
        if (changed) accounts[email] = accounts.getValue(email).copy(password = body["password"].toString()).also { resetCodes -= email }
        return 200 to mapOf("isSuccessful" to changed)
    }

    /**
     * A purchase with one of the user's cards or a provider's nonce; the provider's answer decides it. A paid wallet deposit
     * (type 3) adds to the balance, a paid invoice repayment (type 2) marks the invoice paid. Nets (provider 2) first asks
     * for its secure page: the purchase stays open with the page's address until it comes back with its purchase id.
     */
    private fun purchase(account: Account, request: Map<*, *>): Pair<Int, Any> {
        if (request["PayInNonce"] == null) cards.find { it["owner"] == account.id && "${it["id"]}" == "${(request["PayInMethodId"] as Number?)?.toLong()}" }
            ?: return 400 to mapOf("message" to "Choose a card")
        val amount = request["Amount"]?.toString()?.toDoubleOrNull() ?: 0.0
        if ((request["PaymentProviderType"] as Number?)?.toInt() == 2 && request["ProviderPurchaseId"] == null) {
            val purchaseId = UUID.randomUUID().toString()
            return 200 to mapOf("purchaseId" to 1, "providerPurchaseId" to purchaseId, "secureModeUrl" to baseUrl + "nets/secure/" + purchaseId,
                "purchaseStatus" to mapOf("status" to 3))
        }
        if (paymentsApproved && (request["Type"] as Number?)?.toInt() == 3) wallets.merge(account.id, amount, Double::plus)
        if (paymentsApproved && (request["Type"] as Number?)?.toInt() == 2) paidInvoices.getOrPut(account.id) { ConcurrentHashMap.newKeySet() } += (request["InvoiceId"] as Number).toLong()
        return 200 to mapOf("purchaseId" to 1, "purchaseStatus" to if (paymentsApproved) mapOf("status" to 1)
            else mapOf("status" to 2, "message" to "The payment was declined"))
    }

    /** A session running on [charger] since [start], with its energy growing at nine tenths of the charger's power. */
    class RunningSession(val id: Long, val owner: Long, val charger: Map<String, Any>, val start: Instant)

    private val running = ConcurrentHashMap<Long, RunningSession>()
    private val ended = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()

    private fun startCharging(account: Account, request: Map<*, *>): Pair<Int, Any> {
        val charger = CHARGERS.find { it["evse"] == request["evse"] } ?: return 404 to mapOf("message" to "No such charger")
        if (running.values.any { it.charger == charger }) return 409 to mapOf("message" to "The connector is in use")
        val session = RunningSession(100L + running.size + ended.size, account.id, charger, Instant.now())
        running[session.id] = session
        return 200 to mapOf("sessionId" to session.id)
    }

    private fun energyOf(session: RunningSession) =
        (session.charger["maxPower"] as Number).toDouble() * 0.9 * Duration.between(session.start, Instant.now()).toMillis() / 3_600_000

    private fun onlineSession(session: RunningSession) = mapOf("sessionId" to session.id, "locationId" to session.charger["locationId"],
        "connectorId" to session.charger["connectorId"], "chargePointId" to session.charger["chargePointId"], "evse" to session.charger["evse"],
        "energyConsumed" to energyOf(session), "power" to (session.charger["maxPower"] as Number).toDouble() * 0.9,
        "maxPower" to session.charger["maxPower"], "communication" to (session.charger["communication"] != false),
        "chargingType" to session.charger["chargingType"], "connectedFrom" to session.start.atZone(ZoneOffset.UTC).toString(),
        "chargingFrom" to session.start.atZone(ZoneOffset.UTC).toString())

    /** A charger that does not answer refuses a stop (API error 6202); a forced stop ends the session on the server alone. */
    private fun stopCharging(account: Account, session: RunningSession?, force: Boolean): Pair<Int, Any> {
        session ?: return 404 to mapOf("message" to "No session runs there")
        if (!force && session.charger["communication"] == false) return 502 to mapOf("apiErrorCode" to 6202, "message" to "The charger does not answer")
        running.remove(session.id)
        val energy = energyOf(session)
        val cost = "%.2f EUR".format(Locale.ROOT, energy * PRICE_PER_KWH)
        ended += mapOf("id" to session.id, "owner" to account.id, "locationId" to session.charger["locationId"],
            "locationName" to session.charger["locationName"], "address" to session.charger["address"],
            "startedAt" to session.start.atZone(ZoneOffset.UTC).toLocalDateTime().withSecond(0).withNano(0).toString().replace('T', ' '),
            "duration" to "${Duration.between(session.start, Instant.now()).toMinutes()} min", "chargingType" to session.charger["chargingType"],
            "energyKwh" to energy, "maxPowerKw" to session.charger["maxPower"], "fullPrice" to cost, "discount" to "0.00 EUR", "totalCost" to cost)
        return 200 to mapOf("rateAppNow" to false)
    }

    private fun pastSessions(account: Account) = ended.filter { it["owner"] == account.id }.map { it - "owner" } + PAST_SESSIONS

    /** The locations within the request's radius of its point that pass its filters, nearest first. */
    private fun locationsAround(query: Map<String, String>): List<Map<String, Any?>> {
        val lat = query["lat"]?.toDoubleOrNull() ?: return emptyList()
        val lon = query["lon"]?.toDoubleOrNull() ?: return emptyList()
        val connectorTypes = java.net.URLDecoder.decode(query["connectorTypes"].orEmpty(), "UTF-8").split(',').filter { it.isNotBlank() }
        return LOCATIONS.map { it to distanceKm(lat, lon, it["lat"] as Double, it["lng"] as Double) }
            .filter { (location, distance) ->
                distance <= (query["radiusKm"]?.toDoubleOrNull() ?: 100.0) &&
                    (connectorTypes.isEmpty() || (location["plugs"] as List<*>).any { it in connectorTypes }) &&
                    (query["minPower"]?.toDoubleOrNull() ?: 0.0) <= (location["maxPower"] as Double) &&
                    (query["showRoaming"] != "false" || location["chargerType"] != "ROAMING") &&
                    (query["excludeUnavailable"] != "true" || locationOf(location)["status"] == "AVAILABLE")
            }
            .sortedBy { it.second }.map { locationOf(it.first) }
    }

    /** A location as the locations list gives it: its chargers free now, and its state from them. */
    private fun locationOf(location: Map<String, Any?>): Map<String, Any?> {
        val chargers = CHARGERS.filter { it["locationId"] == location["id"] }
        val free = chargers.count { charger -> charger["communication"] != false && running.values.none { it.charger == charger } }
        return mapOf("id" to location["id"], "name" to location["name"], "code" to "LOC-${location["id"]}", "address" to location["address"],
            "geoLatLng" to mapOf("lat" to location["lat"], "lng" to location["lng"]), "status" to if (free > 0) "AVAILABLE" else "OCCUPIED",
            "availableEvses" to free, "totalEvses" to chargers.size, "chargerType" to location["chargerType"])
    }

    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** A location of the chargers, with each charger's connector and its tariff. */
    private fun location(id: Long): Pair<Int, Any> {
        val chargers = CHARGERS.filter { (it["locationId"] as Number).toLong() == id }.ifEmpty { return 404 to mapOf("message" to "No such location") }
        return 200 to mapOf("id" to id, "name" to chargers[0]["locationName"], "friendlyCode" to "LOC-$id", "chargePoints" to chargers.map {
            mapOf("id" to it["chargePointId"], "evses" to listOf(mapOf("id" to it["evse"], "connectors" to listOf(mapOf("id" to it["connectorId"],
                "type" to it["chargingType"], "maxPower" to it["maxPower"], "tariffs" to listOf(it["tariff"]))))))
        })
    }

    /** The user's invoices: one for each past session that has one. */
    private fun invoices(account: Account) = PAST_SESSIONS.mapNotNull { session -> (session["invoice"] as Map<*, *>?)?.let {
        val id = (it["id"] as Int).toLong()
        mapOf("id" to id, "externalId" to "INV-${it["year"]}-${it["number"]}", "year" to it["year"], "number" to it["number"], "date" to session["startedAt"],
            "totalAmountWithTax" to session["totalCost"].toString().substringBefore(' ').toDouble(), "currencyCode" to "EUR",
            "isPaid" to (paidInvoices[account.id]?.contains(id) == true), "chargingSession" to mapOf("id" to session["id"]),
            // The automatic payment went through the billing stand-in, which declines it.
            "autoPaymentResult" to if (paidInvoices[account.id]?.contains(id) == true) "SUCCESS" else "FAILED")
    } }

    /** A card comes as the provider's nonce, which carries its last four digits; the provider verifies none. */
    private fun addCard(account: Account, nonce: String): Pair<Int, Any> {
        val last4 = nonce.removePrefix("fake-nonce-").takeIf { it.length == 4 } ?: return 400 to mapOf("message" to "The card was declined")
        val card = mutableMapOf<String, Any?>("id" to cards.size + 1L, "owner" to account.id, "issuer" to "Visa", "maskedNumber" to "•••• $last4",
            "isDefault" to cards.none { it["owner"] == account.id }, "isVerified" to false)
        cards += card
        return 200 to card - "owner"
    }

    /** A vehicle needs a model; one with an id replaces the user's vehicle of that id. */
    private fun saveVehicle(account: Account, vehicle: Map<String, Any?>): Pair<Int, Any> {
        if (vehicle["model"] == null) return 400 to mapOf("message" to "Choose a model")
        val id = vehicle["id"] ?: (vehicles.size + 1.0)
        vehicles.removeIf { it["owner"] == account.id && it["id"] == id }
        vehicles += (vehicle + mapOf("id" to id, "owner" to account.id)).toMutableMap()
        return 200 to vehicle + ("id" to id)
    }

    private fun profile(account: Account) = profiles[account.id]
        ?: mapOf("FirstName" to account.firstName, "LastName" to "", "Email" to account.email, "Phone" to "", "Country" to 1)

    /** Personal data (names required, first name at most 30 characters, a phone number's pattern, a country) and a link. */
    private fun profileForm() = listOf(
        mapOf("label" to "Personal data", "columns" to listOf(
            mapOf("name" to "User.FirstName", "label" to "First name", "mandatory" to true, "lenght" to 30),
            mapOf("name" to "User.LastName", "label" to "Last name", "mandatory" to true),
            mapOf("name" to "User.Email", "label" to "E-mail", "inputType" to 32, "isReadonly" to true),
            mapOf("name" to "User.Phone", "label" to "Phone", "inputType" to 3, "regex" to "^\\+?[0-9 ]{6,15}$"),
            mapOf("name" to "User.Country", "label" to "Country", "type" to "select", "mandatory" to true,
                "options" to listOf(mapOf("id" to 1, "name" to "Croatia"), mapOf("id" to 2, "name" to "Slovenia"))))),
        mapOf("label" to "Privacy", "columns" to listOf(mapOf("name" to "PrivacyLink", "label" to "Privacy policy", "type" to "button", "href" to baseUrl + "privacy"))))

    private fun registrationForm() = listOf(mapOf("label" to "Your account", "columns" to listOf(
        mapOf("name" to "User.FirstName", "label" to "First name", "mandatory" to true),
        mapOf("name" to "User.Email", "label" to "E-mail", "inputType" to 32, "mandatory" to true),
        mapOf("name" to "User.Password", "label" to "Password", "inputType" to 129, "mandatory" to true))))

    /** A new account from the registration form's user, unless its e-mail has one. */
    private fun register(user: Map<*, *>?): Pair<Int, Any> {
        val email = user?.get("Email")?.toString().orEmpty()
        if (email.isBlank() || accounts.containsKey(email)) return 400 to mapOf("message" to "An account with the e-mail '$email' exists or it is empty")
        addAccount(email, user?.get("Password").toString(), user?.get("FirstName").toString())
        return 200 to mapOf("resultCode" to 1)
    }

    private fun terms(accountId: Long) = mapOf("content" to TERMS, "url" to baseUrl + "terms",
        "acceptedOn" to (termsAcceptedOn[accountId] ?: ACCEPTED_ON).ifEmpty { null })

    /** A ticket needs a category and a message; it opens with the message as its first one. */
    private fun addTicket(account: Account, request: Map<*, *>): Pair<Int, Any> {
        val category = CATEGORIES.flatMap { listOf(it) + it["subcategories"] as List<Map<String, Any>> }.find { it["code"] == request["categoryCode"] }
            ?: return 400 to mapOf("message" to "Choose a category")
        val message = request["message"]?.toString().orEmpty().ifBlank { return 400 to mapOf("message" to "Write a message") }
        val ticket = mutableMapOf("id" to tickets.size + 1L, "owner" to account.id, "category" to category["name"], "status" to "open",
            "messages" to mutableListOf(mapOf("text" to message, "fromSupport" to false)), "metadata" to request["metadata"])
        tickets += ticket
        return 200 to ticket - "owner"
    }

    /** One of the user's tickets; with a request body, the body's message is added to it first. */
    private fun ticket(account: Account, id: Long, request: Map<*, *>?): Pair<Int, Any> {
        val ticket = tickets.find { it["id"] == id && it["owner"] == account.id } ?: return 404 to mapOf("message" to "No such ticket")
        request?.get("message")?.let { (ticket["messages"] as MutableList<Map<String, Any>>) += mapOf("text" to it, "fromSupport" to false) }
        return 200 to ticket - "owner"
    }

    /** Signs [email] in as a login would, for a test that starts with a signed-in user. */
    fun signIn(email: String): Map<String, Any> = issueToken(accounts.getValue(email))

    private fun token(request: Map<*, *>): Pair<Int, Any> {
        val account = when (request["grantType"]) {
            "password" -> accounts[request["username"]]?.takeIf { it.password == request["password"] }
            "refresh_token" -> refreshTokens.remove(request["refreshToken"])
            else -> null
        } ?: return 400 to mapOf("error" to "invalid_grant", "error_description" to "Wrong e-mail or password")
        return 200 to issueToken(account)
    }

    private fun issueToken(account: Account): Map<String, Any> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = account
        refreshTokens[refresh] = account
        return mapOf("access_token" to access, "refresh_token" to refresh, "expires_at" to System.currentTimeMillis() + 3_600_000)
    }

    private companion object {
        val INSTANCE = mapOf("instancesId" to "thor-demo", "rtoSerial" to 1, "modelId" to 1,
            "instanceName" to "Thor Demo", "defaultUiCulture" to "en-GB", "isAccountSwitchingEnabled" to false, "defaultGeo" to "45.8150;15.9819",
            "contractTypeIdUsedForAdHocUsers" to 3)
        val LANGUAGE_NAMES = mapOf("en-GB" to "English", "hr-HR" to "Hrvatski")
        val TRANSLATIONS = mapOf(
            "en-GB" to mapOf("nav_scan" to "Scan a charger", "nav_map" to "Charging map", "nav_help" to "Help and tips"),
            "hr-HR" to mapOf("nav_scan" to "Skeniraj punjač", "nav_map" to "Karta punjača", "nav_help" to "Pomoć")
        )
        const val PROFILE_FORM_TYPE = 2
        const val AD_HOC_FORM_TYPE = 3
        val PAST_SESSIONS = listOf(
            mapOf("id" to 11, "locationId" to 7, "locationName" to "Harbour Garage", "address" to "Quay 1", "startedAt" to "2026-12-01 08:10",
                "duration" to "1 h 05 min", "chargingType" to "AC", "energyKwh" to 14.2, "maxPowerKw" to 11.0, "fullPrice" to "5.68 EUR",
                "discount" to "0.00 EUR", "totalCost" to "5.68 EUR", "invoice" to mapOf("id" to 501, "year" to 2026, "number" to "501")),
            mapOf("id" to 12, "locationId" to 8, "locationName" to "Town Hall", "address" to "Main Square 2", "startedAt" to "2026-12-05 17:40",
                "duration" to "25 min", "chargingType" to "DC", "energyKwh" to 21.5, "maxPowerKw" to 50.0, "fullPrice" to "9.46 EUR",
                "discount" to "0.95 EUR", "totalCost" to "8.51 EUR", "coupon" to "WELCOME10", "couponDescription" to "10 % off your next session",
                "invoice" to mapOf("id" to 502, "year" to 2026, "number" to "502")))
        const val PRICE_PER_KWH = 0.40
        val CHARGERS = listOf(
            mapOf("evse" to "HR*NDX*E7001", "locationId" to 7, "locationName" to "Harbour Garage", "address" to "Quay 1", "chargePointId" to 71,
                "connectorId" to 711, "chargingType" to "AC", "maxPower" to 11.0, "tariff" to "0.40 EUR/kWh"),
            mapOf("evse" to "HR*NDX*E8001", "locationId" to 8, "locationName" to "Town Hall", "address" to "Main Square 2", "chargePointId" to 81,
                "connectorId" to 811, "chargingType" to "DC", "maxPower" to 50.0, "tariff" to "0.40 EUR/kWh"),
            mapOf("evse" to "HR*NDX*E8002", "locationId" to 8, "locationName" to "Town Hall", "address" to "Main Square 2", "chargePointId" to 82,
                "connectorId" to 821, "chargingType" to "DC", "maxPower" to 50.0, "tariff" to "0.40 EUR/kWh", "communication" to false),
            mapOf("evse" to "HR*NDX*E9001", "locationId" to 9, "locationName" to "Airport Parking", "address" to "Airport Road 5", "chargePointId" to 91,
                "connectorId" to 911, "chargingType" to "AC", "maxPower" to 22.0, "tariff" to "0.45 EUR/kWh"))
        /** The locations of the chargers, around one city, with their plugs and points of interest. */
        val LOCATIONS = listOf(
            mapOf("id" to 7, "name" to "Harbour Garage", "lat" to 45.8040, "lng" to 15.9700, "chargerType" to "LOCAL", "plugs" to listOf("Type 2"),
                "maxPower" to 11.0, "address" to mapOf("street" to "Quay", "houseNumber" to "1", "postalCode" to "10000", "city" to "Zagreb"),
                "pois" to listOf(mapOf("id" to 1, "title" to "Harbour Café", "description" to "Coffee by the quay"))),
            mapOf("id" to 8, "name" to "Town Hall", "lat" to 45.8132, "lng" to 15.9772, "chargerType" to "LOCAL", "plugs" to listOf("CCS"),
                "maxPower" to 50.0, "address" to mapOf("street" to "Main Square", "houseNumber" to "2", "postalCode" to "10000", "city" to "Zagreb"),
                "pois" to emptyList<Any>()),
            mapOf("id" to 9, "name" to "Airport Parking", "lat" to 45.7430, "lng" to 16.0650, "chargerType" to "ROAMING", "plugs" to listOf("Type 2"),
                "maxPower" to 22.0, "address" to mapOf("street" to "Airport Road", "houseNumber" to "5", "postalCode" to "10410", "city" to "Velika Gorica"),
                "pois" to emptyList<Any>()))
        val COUPONS = listOf(
            mapOf("code" to "WELCOME10", "description" to "10 % off your next session", "validUntil" to "2026-12-31"),
            mapOf("code" to "HARBOUR5", "description" to "5 kWh free at Harbour Garage", "validUntil" to "2026-12-31", "locationId" to 7))
        val VEHICLE_CATALOGUE = mapOf("plugTypes" to listOf("Type 2", "CCS", "CHAdeMO"), "models" to listOf(
            mapOf("model" to "Volta City (2023)", "range" to 320, "capacity" to 52, "maxPowerAc" to 11, "maxPowerDc" to 80, "acPlugType" to "Type 2", "dcPlugType" to "CCS"),
            mapOf("model" to "Kestrel Tourer (2024)", "range" to 510, "capacity" to 82, "maxPowerAc" to 22, "maxPowerDc" to 150, "acPlugType" to "Type 2", "dcPlugType" to "CCS")))
        const val ACCEPTED_ON = "2026-01-15"
        const val PRIVACY_POLICY = "We keep your account and charging data to run the service and bill your sessions."
        const val TERMS = "Charging sessions are billed by the energy delivered, at the tariff shown before the session starts."
        val SETTINGS = mapOf("showPreauthAmount" to false, "notifications" to listOf(
            mapOf("id" to "CHARGING_STARTED", "name" to "Charging started", "enabled" to true),
            mapOf("id" to "CHARGING_STOPPED", "name" to "Charging stopped", "enabled" to true),
            mapOf("id" to "OFFERS", "name" to "News and offers", "enabled" to false)))
        val CATEGORIES = listOf(
            mapOf("code" to "PROBLEMS_DURING_CHARGING", "name" to "Problems during charging", "subcategories" to listOf(
                mapOf("code" to "CHARGER_FAULT", "name" to "The charger does not work", "subcategories" to emptyList<Any>()),
                mapOf("code" to "SESSION_NOT_STOPPING", "name" to "The session does not stop", "subcategories" to emptyList<Any>()))),
            mapOf("code" to "PAYMENT_ISSUES", "name" to "Payment issues", "subcategories" to emptyList<Any>()))
        val TIPS = listOf(mapOf("title" to "Find a charger", "text" to "The map shows the chargers near you."),
            mapOf("title" to "Start charging", "text" to "Scan the code on the charger to start."))
    }
}
