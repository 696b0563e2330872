/*
 * Bundles many unrelated callbacks into one class, with the constructor-supplied target holding
 * the object each behaviour works on and kind choosing the behaviour. Each method casts target to
 * the type it expects, so it only works on an instance built for that purpose. Instances built
 * with kind 15 keep a state cell that getState reads and updateState replaces, and kind 18
 * instances keep a consent map that setConsent and setConsentFromCode fill and toString encodes.
 * Kind 6 instances hold a content provider client that queryFonts uses and close releases.
 * onMethodCall answers platform-channel calls, branching on kind 1, 2, 3 or any other value.
 */
package app.platform

import actions.DeferredAction
import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import attribution.ApiRequest
import attribution.ResponseHandler
import attribution.SdidState
import attribution.SdkUtils
import attribution.Tracker
import channel.CallHandler
import channel.JsonCodec
import channel.MethodInvocation
import channel.Reply
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.a_2
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.internal.auth.h_2
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.measurement.internal.zzgl
import com.google.android.gms.measurement.internal.zzib
import com.google.android.gms.measurement.internal.zzjj
import com.google.android.gms.measurement.internal.zzjr
import com.google.android.gms.measurement.internal.zzpf
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import consent.ConsentSource
import consent.StatusListener
import dbhelper.DatabaseHelper
import engine.MessageBus
import flow.StateCell
import flow.StateCells
import functions.Invokable
import holders.Holder
import inject.ContextHolder
import inject.ValueSource
import io.flutter.plugin.platform.p_2
import io.flutter.plugin.platform.s_2
import links.LinkData
import links.Registration
import locale.LocalizedStrings
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import messaging.MessageLink
import org.chromium.net.c_2
import org.json.JSONException
import org.json.JSONObject
import parsing.SettingsParser
import plugins.Binding
import prefs.CorruptionHandlers
import prefs.FileProducer
import provider.ContentQuery
import provider.DispatchRunnable
import records.ConfigRecord
import reports.SessionSettings
import result.ResultData
import result.ResultListener
import shared.CrashSettings
import shared.FeatureFlags
import sqlite.OpenHelper
import sqlite.OpenHelperFactory
import storage.StoreFactory
import store.Closed
import store.CorruptionError
import store.Empty
import store.Loaded
import store.ReadError
import store.RecoveryHandler
import store.StoreState
import views.ChannelReply
import views.CreateRequest
import views.ResizeReply
import views.ResizeRequest
import views.TouchData
import widget.CancelListener
import widget.HoverListener

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

// Each instance carries one of the behaviours below; [kind] selects which one.
class DispatchHandler(@JvmField val target: Any?, @JvmField val kind: Int) : SuccessContinuation<Any?, Any?>,
    CallHandler, ContentQuery, OpenHelperFactory, ResponseHandler,
    OnFailureListener, RecoveryHandler, zzgl, StatusListener, ResultListener, BaseGmsClient.BaseConnectionCallbacks,
    BaseGmsClient.BaseOnConnectionFailedListener, ValueSource, HoverListener, CancelListener, c_2 {
    /**
     * Uses kind 19, the kind isDebugLoggable expects, with the measurement object as target;
     * config is not stored.
     */
    constructor(measurement: zzib, config: zzjr) : this(measurement, 19)
    /**
     * Kind 21 with wrapper.value, cast to zzco, as target; the cast throws ClassCastException if
     * the wrapped value is another type.
     */
    constructor(wrapper: BillingWrapper) : this(wrapper.value as zzco, 21)

    /**
     * Copies the given map into a new EnumMap, so later setConsent calls change only this copy and
     * not the caller's map, and tags the instance as kind 18, the kind toString encodes.
     */
    constructor(map: EnumMap<zzjj, ConsentSource>) : this(
        EnumMap<zzjj, ConsentSource>(zzjj::class.java).also { it.putAll(map) }, 18)

    /**
     * Kind 5 with a MessageLink on the "flutter/system" channel, using the shared JsonCodec
     * instance and passing null as the last argument.
     */
    constructor(messenger: MessageBus) : this(
        MessageLink(messenger, "flutter/system", JsonCodec.instance, null), 5)

    /**
     * Chooses a starting target from the kind: 15 gets a state cell that starts at Empty, ready
     * for getState and updateState; 18 gets an empty consent map; every other kind gets an empty
     * LinkedHashSet, the set that removeRegistration removes from.
     */
    constructor(kind: Int) : this(
        when (kind) {
            15 -> StateCells.of(Empty)
            18 -> EnumMap<zzjj, ConsentSource>(zzjj::class.java)
            else -> LinkedHashSet<Any?>()
        },
        kind
    )

    /**
     * Kind 16 with the function as target, which invokeCallback calls.
     */
    constructor(function: Invokable) : this(function, 16)

    /**
     * Kind 6 with an unstable provider client for the uri; acquireUnstableContentProviderClient
     * returns null when no provider matches, which is why queryFonts and close both allow a null
     * target.
     */
    constructor(context: Context, uri: Uri) : this(
        context.contentResolver.acquireUnstableContentProviderClient(uri), 6)

    /**
     * Reads the cell's current value without locking; updateState is where changes are made.
     */
    fun getState(): StoreState = (target as StateCell).value as StoreState

    /**
     * Gives a list of connection names for the active network, found in one of two ways depending
     * on the platform level.
     */
    fun getActiveNetworkTypes(): ArrayList<String> {
        val manager = target as ConnectivityManager
        // From API 23 the per-transport capability check is used, so several names can come back
        // at once (see transportNames).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return transportNames(manager.getNetworkCapabilities(manager.activeNetwork))
        }
        // On older levels only the single legacy network type can be seen, so this path always
        // returns exactly one name.
        val activeNetworkInfo = manager.activeNetworkInfo
        val names = ArrayList<String>()
        // A missing network and one that is not connected both give ["none"].
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
            names.add("none")
            return names
        }
        when (activeNetworkInfo.type) {
            ConnectivityManager.TYPE_ETHERNET -> names.add("ethernet")
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
            ConnectivityManager.TYPE_MOBILE_HIPRI -> names.add("mobile")
            // WiMAX is reported as "wifi", so callers cannot tell the two apart.
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX -> names.add("wifi")
            ConnectivityManager.TYPE_VPN -> names.add("vpn")
            ConnectivityManager.TYPE_BLUETOOTH -> names.add("bluetooth")
            else -> names.add("other")
        }
        return names
    }


    /**
     * Looks up a string resource by name, in the given language if there is one, and returns null
     * when no resource matches.
     */
    fun getLocalizedString(key: String?, languageTag: String?): String? {
        val strings = target as LocalizedStrings
        var context = strings.context
        // A language tag builds a context whose configuration carries that locale, so getString
        // picks the translated value; without a tag the context's own locale is used.
        if (languageTag != null) {
            val locale: Locale = LocalizedStrings.parseLocale(languageTag)
            val newConfig = Configuration(strings.context.resources.configuration)
            newConfig.setLocale(locale)
            context = strings.context.createConfigurationContext(newConfig)
        }
        // The package name always comes from the original context, so the lookup targets the same
        // package whichever locale context is used.
        val resourceId = context.resources.getIdentifier(key, "string", strings.context.packageName)
        // getIdentifier returns 0 for an unknown name, which turns into null here rather than a
        // Resources.NotFoundException.
        return if (resourceId == 0) null else context.resources.getString(resourceId)
    }


    /**
     * Passes a deferred deep link to SdkUtils.handleLink, but only while the request held in
     * target is recent enough.
     */
    fun dispatchDdl(tracker: Tracker, link: String?, passthrough: String?) {
        // With no handler configured the link is logged and dropped; the age check is not even
        // reached.
        if (tracker.config.ddlHandler == null) {
            ApiRequest.logger.printf(
                "DDLHandler is not configured, ignoring callback for url = %s",
                link
            )
            return
        }
        // The test is <= 60, so an elapsed value of exactly 60 still goes through and 61 times
        // out; the third LinkData argument, true, is the only difference from the resolved-link
        // path in handleResponse, which passes false.
        if (SdkUtils.elapsedSince((target as ApiRequest).timestamp()) <= 60L) {
            SdkUtils.handleLink(LinkData(link, passthrough, true, Uri.parse(link)))
            return
        }
        ApiRequest.logger.printf("DDLHandler timedout. timeout = %dms", 60L)
    }

    /**
     * Builds CrashSettings from a settings JSON object; getInt and getJSONObject throw
     * JSONException when "settings_version" or "features" is missing.
     */
    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): CrashSettings {
        val version = json.getInt("settings_version")
        // Only settings_version 3 selects SettingsParser(13); any other number logs an error and
        // selects SettingsParser(12), which the when below matches against 12 to fall back to
        // defaults.
        val transform = when {
            version != 3 -> {
                Log.e(
                    "FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.",
                    null
                )
                SettingsParser(12)
            }
            else -> SettingsParser(13)
        }
        val parser = target as SettingsParser
        return when (transform.kind) {
            12 -> {
                // Default values come from the parser held in target, and the given JSON is
                // ignored completely.
                SettingsParser.defaults(parser)
            }

            else -> {
                // Every opt* call has its own fallback: 3600 for cache_duration, 10.0 uploads per
                // minute, a backoff base of 1.2 and a 60-second step.
                val cacheDuration = json.optInt("cache_duration", 3600)
                val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
                val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
                val backoffStepSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)
                val session = extractSessionData(json)
                val features = json.getJSONObject("features")
                val flags = FeatureFlags(
                    features.optBoolean("collect_reports", true),
                    features.optBoolean("collect_anrs", false),
                    features.optBoolean("collect_build_ids", false)
                )

                // An explicit expires_at is used as given. Otherwise the expiry is now plus
                // cache_duration in milliseconds, for example the default 3600 gives 3 600 000 ms
                // from now; the 1000L makes the product a Long, so it cannot overflow Int.
                val expiresAt = if (json.has("expires_at")) {
                    json.optLong("expires_at")
                } else {
                    cacheDuration * 1000L + System.currentTimeMillis()
                }

                CrashSettings(
                    expiresAt,
                    session,
                    flags,
                    uploadRate,
                    backoffBase,
                    backoffStepSeconds
                )
            }
        }
    }

    /**
     * Reads the per-session limit on custom exception events.
     */
    private fun extractSessionData(json: JSONObject): SessionSettings {
        return if (json.has("session")) {
            // The limit defaults to 8 when the key is absent from the session object.
            SessionSettings(json.getJSONObject("session").optInt("max_custom_exception_events", 8))
        } else {
            // Fallback to empty JSON object if the key 'session' is missing
            SessionSettings(JSONObject().optInt("max_custom_exception_events", 8))
        }
    }

    /**
     * Sends the network callback's arguments on unchanged to z on the zzpf held in target.
     */
    override fun b(
        url: String?,
        status: Int,
        error: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        (target as zzpf).z(url, status, error, body, headers)
    }

    /**
     * Runs once app settings are available; the returned task is always already complete with
     * null, so a chain that continues from it never waits here.
     */
    override fun then(settings: Any?): Task<Any?> {
        if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
        } else {
            // The order matters: the controller is prepared first, then cached reports are sent on
            // the worker's executor, and only then is reportsTask completed, which signals
            // whatever waits on it; trySetResult does not throw if that task is already complete.
            val handler = target as h_2
            val controller = handler.c as ReportController
            ReportController.prepare(controller)
            controller.reportManager.sendReports(controller.worker.executor, null)
            controller.reportsTask.trySetResult(null)
        }
        return Tasks.forResult(null)
    }

    /**
     * Schedules the hover action for a menu 200 ms ahead, after first dropping every callback
     * pending on the popup's handler.
     */
    override fun scheduleDelayedTask(model: MenuModel, item: MenuEntry) {
        val popup = target as CascadingPopup
        // The null token removes all pending callbacks and messages, not just those for this
        // model, so only one hover action is ever pending.
        popup.handler.removeCallbacksAndMessages(null)
        // Matches menus by reference (===), not by equals.
        val index = popup.infos.indexOfFirst { (it as MenuInfo).menu === model }
        // An unknown model leaves nothing scheduled, and the earlier callbacks have already been
        // removed.
        if (index == -1) {
            return
        }
        // The action targets the menu that follows the hovered one, if any.
        val nextIndex = index + 1
        // For example, with three infos and a hover on index 1 the next one is infos[2]; a hover
        // on the last index gives null.
        val next =
            if (nextIndex < popup.infos.size) popup.infos[nextIndex] as MenuInfo else null
        val action = DeferredAction(this, next, item, model, 11)
        val uptimeMillis = SystemClock.uptimeMillis() + 200
        // The model is passed as the token so that cancelCallbacks can remove just this action.
        popup.handler.postAtTime(action, model, uptimeMillis)
    }

    /**
     * Removes only the callbacks posted with this model as token; callbacks for other menus stay
     * queued.
     */
    override fun cancelCallbacks(model: MenuModel, item: MenuEntry) {
        val popup = target as CascadingPopup
        popup.handler.removeCallbacksAndMessages(model)
    }

    /**
     * Handles an API reply for the request held in target and returns true only when the HTTP
     * status is 200 and the JSON status field equals "ok" in any case.
     */
    override fun handleResponse(tracker: Tracker, statusCode: Int, body: String?): Boolean {
        val request = target as ApiRequest
        if (statusCode != 200) {
            return false
        }
        try {
            val json = JSONObject(body)
            // A missing status field becomes "" and therefore fails the test.
            if (!json.optString("status", "").equals("ok", ignoreCase = true)) {
                return false
            }
            // Only requests whose "k" value is "SDID" update the flag, and only the first time,
            // since it is skipped once didSendStartSession reports true.
            if (request.containsKey("k") && (request["k"] as String)
                    .equals("SDID", ignoreCase = true) && !SdidState.getInstance().didSendStartSession(tracker.context)
            ) {
                val sdidState = SdidState.getInstance()
                val context = tracker.context
                val sdidLogger = SdidState.logger
                // A failure while saving the flag is logged and ignored, so it never affects the
                // true returned below.
                try {
                    sdidLogger.debug("setting pref did send start session with SDID to true")
                    sdidState.sentStartSession = true
                    val editor = context
                        .getSharedPreferences("singular-pref-session", Context.MODE_PRIVATE).edit()
                    editor.putBoolean("DID_SEND_START_SESSION_WITH_SDID", sdidState.sentStartSession)
                    editor.commit()
                } catch (e: Throwable) {
                    sdidLogger.debug("failed setting pref did send start session with SDID")
                }
            }
            // Android's optString returns the given null fallback when a key is absent, which
            // SdkUtils.isEmpty then treats as empty.
            val ddl = json.optString("ddl", null)
            val passthrough = json.optString("deferred_passthrough", null)
            // Either value on its own is enough to dispatch, unless the global config turns
            // deferred links off.
            if (!Tracker.instance.config.skipDeferredLinks && (!SdkUtils.isEmpty(ddl) || !SdkUtils.isEmpty(
                    passthrough
                ))
            ) {
                dispatchDdl(tracker, ddl, passthrough)
            }
            val resolvedLink = json.optString("resolved_singular_link", null)

            if (!SdkUtils.isEmpty(resolvedLink)) {
                // The resolved link is used only when the request asked for resolution ("true" in
                // any case, through toBoolean) and the request is younger than resolveTimeout; the
                // test is strict, so an age equal to the timeout is skipped.
                val resolveRequired = request["singular_link_resolve_required"] as String?
                if (resolveRequired != null && resolveRequired.toBoolean()
                    && SdkUtils.elapsedSince(request.timestamp()) < Tracker.instance.config.resolveTimeout
                ) {
                    val uri = Uri.parse(resolvedLink)
                    val link = SdkUtils.linkFromUri(uri)
                    // A URI that SdkUtils.linkFromUri cannot turn into a link is dropped without
                    // notice; otherwise its "_p" query parameter becomes the passthrough.
                    if (link != null) {
                        SdkUtils.handleLink(
                            LinkData(
                                link,
                                uri.getQueryParameter("_p"),
                                false,
                                uri
                            )
                        )
                    }
                }
            }
            // Attribution info is stored only when the reply includes it as a JSON object.
            val attributionInfo = json.optJSONObject("attribution_info")
            attributionInfo?.let { tracker.setAttributionInfo(it) }
            // The license key is marked as fetched before the background fetch starts, so each key
            // triggers at most one fetch even if that fetch fails.
            val licenseKey = request["u"] as String?
            if (!SdkUtils.isEmpty(licenseKey)
                && !tracker.context
                    .getSharedPreferences("singular-licensing-api", Context.MODE_PRIVATE)
                    .getBoolean(licenseKey, false)
            ) {
                val edit = tracker.context
                    .getSharedPreferences("singular-licensing-api", Context.MODE_PRIVATE).edit()
                edit.putBoolean(licenseKey, true)
                edit.commit()
                ApiRequest.logger.debug("Trying to fetch license key from the Licensing Service")
                // The fetch runs on a new plain thread, so this method returns true without
                // waiting for it.
                Thread(DispatchRunnable(this, tracker, licenseKey, 7)).start()
            }
            return true
        } catch (e: JSONException) {
            ApiRequest.logger.exception("error in handle()", e)
            return false
        }
    }

    /**
     * Sends the external-offer dialog result on to the activity's receiver, logs any result that
     * is not a success, and always finishes the activity.
     */
    override fun handleOfferResult(value: Any?) {
        val outcome = value as ResultData
        val activity = target as ProxyBillingActivityV2
        val data = outcome.data
        // The billing response code is taken from the returned intent through zze.d, whatever the
        // activity's resultCode is.
        val responseCode = zze.d(data, "ProxyBillingActivityV2").a
        val receiver = activity.d
        if (receiver != null) {
            // When the receiver is null nothing is sent, but the activity still finishes below.
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = outcome.resultCode
        // Only a resultCode other than Activity.RESULT_OK or a non-zero billing code is
        // logged.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            zze.g(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode"
            )
        }
        activity.finish()
    }

    /**
     * Passes the corruption error to the function held in target and returns whatever that
     * function returns.
     */
    override fun invokeCallback(error: CorruptionError?): Any? {
        return (target as Invokable).invoke(error)

    }

    /**
     * When fetching the app set id fails, this logs the exception, sets the stored time to -1.0
     * and offers an empty string to the queue held in target.
     */
    override fun onFailure(e: Exception) {
        SdkUtils.logger.error("Utils: fetch app set id failed with exception: " + SdkUtils.describe(e))
        SdkUtils.appSetIdTime = -1.0
        (target as LinkedBlockingQueue<String>).offer("")
    }

    /**
     * Synchronized on this instance, so removals from the same handler do not overlap; only kinds
     * whose default target is a LinkedHashSet hold the set this cast needs.
     */
    @Synchronized
    fun removeRegistration(registration: Registration) {
        (target as LinkedHashSet<Any?>).remove(registration)
    }

    override fun onCancelled(code: Int) {}
    /**
     * Records success in client.o and calls a_2.l while holding client.q; the finally makes sure
     * the lock is released even if that call throws.
     */
    override fun onConnected(bundle: Bundle?) {
        val client = target as a_2
        client.q.lock()
        try {
            client.o = ConnectionResult.RESULT_SUCCESS
            a_2.l(client)
        } finally {
            client.q.unlock()
        }
    }

    /**
     * Same as onConnected, except that the failure result is stored instead of RESULT_SUCCESS.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        val client = target as a_2
        client.q.lock()
        try {
            client.o = connectionResult
            a_2.l(client)
        } finally {
            client.q.unlock()
        }
    }

    override fun onStatusChanged(status: Int) {}
    /**
     * Flips client.p under the lock: when it is false, this sets it and forwards cause to
     * client.h; when it is true, this clears it and calls a_2.k. Two suspensions in a row
     * therefore take the two branches in turn.
     */
    override fun onConnectionSuspended(cause: Int) {
        val client = target as a_2
        client.q.lock()
        try {
            if (client.p) {
                client.p = false
                a_2.k(client, cause)
            } else {
                client.p = true
                client.h.onConnectionSuspended(cause)
            }
        } finally {
            client.q.unlock()
        }
    }

    /**
     * Replaces any source already stored for that consent type.
     */
    fun setConsent(consentType: zzjj, source: ConsentSource) {
        val sources = target as EnumMap<zzjj, ConsentSource>
        sources[consentType] = source
    }

    /**
     * Maps a numeric code to a consent source: for example -30 gives TCF, both -20 and 0 give API,
     * and any code not listed, such as 10, gives UNSET.
     */
    fun setConsentFromCode(consentType: zzjj, code: Int) {
        val source = when (code) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (target as EnumMap<zzjj, ConsentSource>)[consentType] = source
    }

    /**
     * Safe to call with a null target; release is called on each invocation.
     */
    override fun close() {
        (target as ContentProviderClient?)?.release()
    }

    /**
     * Opens the file held in target for reading and returns its channel; a missing file throws
     * FileNotFoundException to the caller.
     */
    @Throws(FileNotFoundException::class)
    override fun e(): FileChannel {
        return FileInputStream(target as File).channel
    }

    /**
     * Checks callback, then context, then name, in that order, so the first missing one decides
     * which IllegalArgumentException the caller sees.
     */
    override fun createOpenHelper(config: ConfigRecord): OpenHelper {
        val callback = config.callback as Holder?
            ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        val context = target as Context?
            ?: throw IllegalArgumentException("Must set a non-null context to create the configuration.")
        val name = config.name as String?
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // The final true is passed along with every helper this factory creates; the name check
        // message above refers to the no-backup directory.
        return DatabaseHelper(context, name, callback, true)
    }

    /**
     * Queries the font provider with the fixed selection "query = ?", so queryArgs must hold
     * exactly one value for the placeholder.
     */
    override fun queryFonts(
        fontFileUri: Uri,
        projection: Array<out String>?,
        queryArgs: Array<out String>?
    ): Cursor? {
        // With no provider client there is nothing to ask, so null is returned right away.
        val client = target as ContentProviderClient? ?: return null
        return try {
            client.query(
                fontFileUri,
                projection,
                "query = ?",
                queryArgs,
                null,
                null
            )
        } catch (e: RemoteException) {
            // A RemoteException, such as the provider process dying, is logged and reported as
            // null, the same as having no provider.
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun onMethodCall(call: MethodInvocation, result: Reply) {
        when (kind) {
            // Kind 1 ignores every call and sends no reply.
            1 -> return

            // Kind 2 acts only on "activateSystemCursor", and only once a delegate is set.
            2 -> {
                val binding = target as Binding
                if (binding.delegate != null) {
                    try {
                        if (call.method == "activateSystemCursor") {
                            // A missing "kind" entry passes null to setCursor.
                            val cursorKind = (call.arguments as HashMap<*, *>)["kind"] as String?
                            try {
                                (binding.delegate as Binding).setCursor(cursorKind)
                            } catch (exception: Exception) {
                                (result as ChannelReply).error(
                                    null, "error", "Error when setting cursors: " + exception.message
                                )
                                // Returning here stops the success reply below from also being
                                // sent after an error.
                                return
                            }
                            (result as ChannelReply).success(true)
                        }
                    } catch (ex: Exception) {
                        (result as ChannelReply).error(
                            null, "error", "Unhandled error: " + ex.message
                        )
                    }
                }
            }

            // Kind 3 routes platform-view calls to the p_2 held in handler.c; when c is null the
            // call gets no reply.
            3 -> {
                val handler = target as h_2
                if (handler.c != null) {
                    val method = call.method
                    val arguments = call.arguments
                    when (method) {
                        "create" -> {
                            val creationParams = arguments as Map<*, *>
                            // A missing "hybrid" key means false; when the key is present its
                            // value must be a Boolean or the cast throws.
                            val hybrid =
                                creationParams.containsKey("hybrid") && creationParams["hybrid"] as Boolean
                            // "params" is optional and is wrapped as a ByteBuffer without copying
                            // it.
                            val params = if (creationParams.containsKey("params"))
                                ByteBuffer.wrap(creationParams["params"] as ByteArray)
                            else
                                null
                            // Only IllegalStateException becomes an error reply; a
                            // ClassCastException from a badly typed argument goes to the caller.
                            try {
                                if (hybrid) {
                                    // Hybrid views are sent with zero position and size and mode
                                    // 3; their layout is not taken from these arguments.
                                    val request = CreateRequest(
                                        creationParams["id"] as Int,
                                        creationParams["viewType"] as String,
                                        0.0,
                                        0.0,
                                        0.0,
                                        0.0,
                                        creationParams["direction"] as Int,
                                        3,
                                        params
                                    )
                                    val views = (handler.c as p_2).b
                                    s_2.h(19)
                                    s_2.e(views, request)
                                    views.f(request, false)
                                    s_2.h(19)
                                    (result as ChannelReply).success(null)
                                } else {
                                    val hybridFallback: Boolean =
                                        (creationParams.containsKey("hybridFallback") && creationParams["hybridFallback"] as Boolean)
                                    // Non-hybrid views need width and height, while top and left
                                    // default to 0.0; the mode is 2 when hybrid fallback is
                                    // allowed and 1 otherwise.
                                    val request = CreateRequest(
                                        creationParams["id"] as Int,
                                        creationParams["viewType"] as String,
                                        if (creationParams.containsKey("top")) creationParams["top"] as Double else 0.0,
                                        if (creationParams.containsKey("left")) creationParams["left"] as Double else 0.0,
                                        creationParams["width"] as Double,
                                        creationParams["height"] as Double,
                                        creationParams["direction"] as Int,
                                        if (hybridFallback) 2 else 1,
                                        params
                                    )
                                    // The returned value is a texture id, or -2 when the view fell
                                    // back to hybrid mode.
                                    val textureIdAsLong = (handler.c as p_2).c(request)
                                    // A -2 result is accepted only when fallback was requested; it
                                    // then replies null instead of an id. The AssertionError is
                                    // not caught by the IllegalStateException handler below.
                                    if (textureIdAsLong == -2L) {
                                        if (!hybridFallback) {
                                            throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                        }
                                        (result as ChannelReply).success(null)
                                    } else {
                                        (result as ChannelReply).success(textureIdAsLong)
                                    }
                                }
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "resize" -> {
                            val resizeParams = arguments as Map<*, *>
                            // All three resize values are required; the reply is sent later
                            // through ResizeReply, not here.
                            val request = ResizeRequest(
                                resizeParams["id"] as Int,
                                resizeParams["width"] as Double,
                                resizeParams["height"] as Double
                            )
                            try {
                                (handler.c as p_2).k(request, ResizeReply(result as ChannelReply))
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "offset" -> {
                            // Moves view "id" to the given top and left, and both values must be
                            // Doubles.
                            val offsetParams = arguments as Map<*, *>
                            try {
                                (handler.c as p_2).g(
                                    offsetParams["id"] as Int,
                                    offsetParams["top"] as Double,
                                    offsetParams["left"] as Double
                                )
                                (result as ChannelReply).success(null)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "touch" -> {
                            // Touch data is positional: 16 entries whose order must match the
                            // sender's. Indexes 1 and 2 may be any Number, 9 and 10 are Doubles
                            // narrowed to Float, 15 is any Number widened to Long, and 5 and 6 are
                            // passed through untyped.
                            val args = arguments as List<*>
                            val touch = TouchData(
                                args[0] as Int,
                                args[1] as Number,
                                args[2] as Number,
                                args[3] as Int,
                                args[4] as Int,
                                args[5],
                                args[6],
                                args[7] as Int,
                                args[8] as Int,
                                (args[9] as Double).toFloat(),
                                (args[10] as Double).toFloat(),
                                args[11] as Int,
                                args[12] as Int,
                                args[13] as Int,
                                args[14] as Int,
                                (args[15] as Number).toLong()
                            )
                            try {
                                (handler.c as p_2).h(touch)
                                (result as ChannelReply).success(null)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "setDirection" -> {
                            // Both id and direction must be Ints or the cast throws before the
                            // try.
                            val directionParams = arguments as Map<*, *>
                            val id = directionParams["id"] as Int
                            val direction = directionParams["direction"] as Int
                            try {
                                (handler.c as p_2).l(id, direction)
                                (result as ChannelReply).success(null)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "clearFocus" -> {
                            // Here the arguments are the bare view id, not a map.
                            val id = arguments as Int
                            try {
                                (handler.c as p_2).b(id)
                                (result as ChannelReply).success(null)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "dispose" -> {
                            // Unlike clearFocus, dispose reads the id from a map.
                            val disposeParams = arguments as Map<*, *>
                            val id = disposeParams["id"] as Int
                            try {
                                (handler.c as p_2).e(id)
                                (result as ChannelReply).success(null)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        "synchronizeToNativeViewHierarchy" -> {
                            // Stores the flag on (handler.c as p_2).b.q and replies null.
                            val yes = arguments as Boolean
                            try {
                                (handler.c as p_2).b.q = yes
                                (result as ChannelReply).success(null)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    Log.getStackTraceString(exception)
                                )
                            }
                        }

                        else -> (result as ChannelReply).notImplemented()
                    }
                }
            }

            else -> {
                // Any other kind handles the "Scribe." stylus methods once a delegate is set; with
                // no delegate the call gets no reply.
                val binding = target as Binding
                if (binding.delegate != null) {
                    when (call.method) {
                        "Scribe.isFeatureAvailable" -> {
                            try {
                                val holder = binding.delegate as Holder
                                // Below API 34 this reports false rather than an error, unlike
                                // "Scribe.isStylusHandwritingAvailable", which fails there.
                                val available = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    (holder.service as InputMethodManager).isStylusHandwritingAvailable
                                } else {
                                    false
                                }
                                (result as ChannelReply).success(available)
                            } catch (exception: IllegalStateException) {
                                (result as ChannelReply).error(
                                    null,
                                    "error",
                                    exception.message
                                )
                            }
                        }

                        "Scribe.startStylusHandwriting" -> {
                            // Starting handwriting needs API 33, one level lower than the
                            // availability check needs.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                (result as ChannelReply).error(
                                    null, "error", "Requires API level 33 or higher."
                                )
                            } else {
                                try {
                                    val holder = binding.delegate as Holder
                                    (holder.service as InputMethodManager).startStylusHandwriting(holder.view as View)
                                    (result as ChannelReply).success(null)
                                } catch (exception: IllegalStateException) {
                                    (result as ChannelReply).error(
                                        null,
                                        "error",
                                        exception.message
                                    )
                                }
                            }
                        }

                        "Scribe.isStylusHandwritingAvailable" -> {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                (result as ChannelReply).error(
                                    null, "error", "Requires API level 34 or higher."
                                )
                            } else {
                                try {
                                    // Reads the same flag as "Scribe.isFeatureAvailable" but fails
                                    // on older platforms instead of returning false.
                                    val available =
                                        ((binding.delegate as Holder).service as InputMethodManager).isStylusHandwritingAvailable
                                    (result as ChannelReply).success(available)
                                } catch (exception: IllegalStateException) {
                                    (result as ChannelReply).error(
                                        null, "error", exception.message
                                    )
                                }
                            }
                        }

                        else -> (result as ChannelReply).notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Builds a new store each time it is called, using the default corruption handler and a file
     * producer for the held context with 0 as its second argument.
     */
    override fun get(): Any? {
        val context = (target as ContextHolder).context as Context
        return StoreFactory.create(
            DispatchHandler(CorruptionHandlers.defaultHandler),
            FileProducer(context, 0)
        )
    }

    /**
     * Only kind 18 gets its own text, and every other kind uses Any.toString.
     */
    override fun toString(): String {
        when (kind) {
            18 -> {
                // The text is "1" followed by one code for each consent type, in zzjj.values()
                // order, with missing types counted as UNSET. For example, an empty map gives "1"
                // followed by the UNSET code repeated once per type.
                val sb = StringBuilder("1")
                for (consentType in zzjj.values()) {
                    val source = (target as EnumMap<zzjj, ConsentSource>).get(consentType) ?: ConsentSource.UNSET
                    sb.append(source.code)
                }
                return sb.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Returns whether Android logging is enabled at DEBUG level for the tag, with the zzib held in
     * target.
     */
    fun isDebugLoggable(): Boolean {
        val measurement = target as zzib
        val f = measurement.f
        zzib.l(f)
        // The tag comes from measurement.f after zzib.l has been run on it.
        return Log.isLoggable(f.w(), Log.DEBUG)
    }


    /**
     * Replaces the cell's state through a compare-and-set loop, so concurrent callers never lose
     * an update.
     */
    fun updateState(newState: StoreState) {
        val cell = target as StateCell
        var oldState: Any?
        var stateToEmit: StoreState
        // Retry until the cell accepts the update against the value it was computed from.
        do {
            oldState = cell.value
            val current = oldState as StoreState
            // ReadError and Empty are always replaced; Loaded is replaced only by a strictly newer
            // version (current 3 and new 4 gives the new state, new 3 keeps the current one);
            // Closed is never replaced.
            stateToEmit = when (current) {
                is ReadError, Empty -> newState
                is Loaded -> if (newState.version > current.version) newState else current
                is Closed -> current
            }
        } while (!cell.compareAndSet(oldState, stateToEmit))
    }

    companion object {
        /**
         * Several names can be returned at once, always in the order wifi, ethernet, vpn, mobile,
         * bluetooth. For example, wifi together with vpn gives ["wifi", "vpn"]. Without the
         * internet capability the result is ["none"].
         */
        @JvmStatic
        fun transportNames(networkCapabilities: NetworkCapabilities?): ArrayList<String> {
            // WIFI_AWARE also counts as "wifi", and the checks do not stop after a match, so a
            // network with several transports gets several names.
            val transportNames = ArrayList<String>()
            if (networkCapabilities == null
                || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                transportNames.add("none")
                return transportNames
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) {
                transportNames.add("wifi")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                transportNames.add("ethernet")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                transportNames.add("vpn")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                transportNames.add("mobile")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                transportNames.add("bluetooth")
            }
            // At this point the internet capability is known to be present, so a network with none
            // of the listed transports is reported as "other".
            if (transportNames.isEmpty()
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                transportNames.add("other")
            }
            if (transportNames.isEmpty()) {
                transportNames.add("none")
            }
            return transportNames
        }
    }
}
