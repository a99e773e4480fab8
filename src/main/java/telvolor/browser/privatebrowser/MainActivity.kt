/*
 * Main browser screen that adds proxy selection, a passcode lock, ads, a promoted-app list and
 * runtime permission prompts on top of the inherited browser. On create it starts a config
 * request, which then starts a server-list request. A valid server list is stored in SharedPrefs,
 * and readServersFromPrefs turns that stored text into ProxyItems. onCreate, onResume and
 * loadServerList each pick the proxy the same way: a saved current host and port if present,
 * otherwise the first stored server, otherwise a fixed default. SharedPrefs keys are the state
 * these methods share, including the lock keys that onStart reads.
 */
package telvolor.browser.privatebrowser

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date

import telvolor.browser.privatebrowser.passcode.LockScreen

import unnamed.AdManager
import unnamed.RewardedAd
import unnamed.DudeModel
import unnamed.AppUtils
import unnamed.DataCodec
import io.reactivex.Completable
import io.reactivex.functions.Action
import unnamed.BrowserActivity
import unnamed.ConfigTask
import unnamed.ServerListTask
import unnamed.MoreAppsTask
import unnamed.UrlDecoder
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.bumptech.glide.Glide
import unnamed.SharedPrefs
import unnamed.ProxySetter
import unnamed.ProxyItem

import org.json.JSONException
import org.json.JSONObject

class MainActivity : BrowserActivity() {

    /**
     * Holds the task built in fetchMoreApps; each call replaces it with a new instance before
     * executing it.
     */
    private var moreAppsTask: MoreAppsTask? = null

    private var adManager: AdManager? = null

    /**
     * These three lock fields cache prefs values and are reloaded in onStart, onResume and
     * onPause; only onStart changes showLock in memory.
     */
    private var passcodeEnabled: Boolean = false
    private var showLock: Boolean = false
    private var passcode: String = ""

    /**
     * Parsed proxy list, where index 0 is the default choice; it stays empty until a server list
     * has been stored under datas.
     */
    var servers: List<ProxyItem> = emptyList()

    /**
     * The set is checked as a whole, and the result handler re-checks this field rather than the
     * array it is passed.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS)
    /**
     * Used by both requestPermissions calls; onRequestPermissionsResult does not compare against
     * it.
     */
    private val permissionRequestCode = 10101

    /**
     * Marks this activity as the regular browser; the incognito browser is a separate activity
     * opened by Ctrl+Shift+P in dispatchKeyEvent.
     */
    override fun isIncognito(): Boolean {
        return false
    }

    /**
     * Nothing runs until the returned Completable is subscribed to.
     */
    override fun createCookiePolicy(): Completable {
        return Completable.fromAction(Action {
            val cookieManager = CookieManager.getInstance()

            // Below Lollipop, CookieSyncManager must be created before cookies are used; newer
            // levels skip this step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this@MainActivity)
            }

            // Cookies are accepted or refused according to the user's cookiesEnabled preference.
            cookieManager.setAcceptCookie(userPreferences.cookiesEnabled)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent) {
        val action = intent.action
        // A panic-trigger action wipes browsing data and skips normal intent handling; any other
        // intent goes to handleNewIntent and then to the superclass.
        if (action != null && action == "info.guardianproject.panic.action.TRIGGER") {
            panicClean()
        } else {
            handleNewIntent(intent)
            super.onNewIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()

        pauseBrowser()

        showLock = SharedPrefs.getValue("SHOWLOCK", true) as Boolean
        passcodeEnabled = SharedPrefs.getValue("PasscodeEnable", false) as Boolean
        passcode = SharedPrefs.getValue("PASSCODE", "") as String
    }

    /**
     * Re-applies the proxy each time the screen returns, in this order of precedence: a saved
     * current host with port above 0, then a direct connection if useProxy is false, then the
     * first stored server, then a fixed default host with port 8811.
     */
    public override fun onResume() {
        super.onResume()

        passcodeEnabled = SharedPrefs.getValue("PasscodeEnable", false) as Boolean
        passcode = SharedPrefs.getValue("PASSCODE", "") as String

        val host = SharedPrefs.getValue("currentProxyHost", "") as String
        val port = SharedPrefs.getValue("currentProxyPort", 0) as Int
        val flag = SharedPrefs.getValue("currentProxyFlag", "") as String

        // Example: host set and port 8080 selects that proxy, but port 0 falls through to the else
        // branch even when a host is set.
        if (host.isNotEmpty() && port > 0) {
            SharedPrefs.setValue("useProxy", true)
            SharedPrefs.setValue("proxyChoice", 3)
            SharedPrefs.setValue("useProxyHost", host)
            SharedPrefs.setValue("useProxyPort", port)

            // Guarded because flagView can return null; Glide shows ic_usa until the flag image
            // loads.
            if (flagView() != null) {
                Glide.with(context)
                        .load(flag)
                        .skipMemoryCache(false)
                        .placeholder(R.drawable.ic_usa)
                        .into(flagView())
            }

            ProxySetter.setProxy(this, host, port)

        } else {
            // The default is true, so a pref that was never written still leads to a proxy being
            // chosen.
            val useProxy = SharedPrefs.getValue("useProxy", true) as Boolean

            // For a direct connection, an empty host and port 0 go to ProxySetter, and the flag
            // changes to the globe icon.
            if (!useProxy) {
                SharedPrefs.setValue("proxyChoice", 0)
                SharedPrefs.setValue("useProxyHost", "")
                SharedPrefs.setValue("useProxyPort", 0)
                ProxySetter.setProxy(this, "", 0)

                if (flagView() != null) {
                    flagView().setImageDrawable(ContextCompat.getDrawable(this@MainActivity,
                            R.drawable.ic_google_earth_grey600_36dp))
                }
            } else {
                // update data
                servers = readServersFromPrefs()


                // servers was just reloaded, and it is empty until loadServerList has stored a
                // list under datas.
                if (servers.size > 0) {
                    val info = servers[0]

                    SharedPrefs.setValue("useProxy", true)
                    SharedPrefs.setValue("proxyChoice", 3)
                    SharedPrefs.setValue("useProxyHost", info.host)
                    SharedPrefs.setValue("useProxyPort", info.port)

                    if (flagView() != null) {
                        Glide.with(context)
                                .load(info.flag)
                                .skipMemoryCache(false)
                                .placeholder(R.drawable.ic_usa)
                                .into(flagView())
                    }

                    ProxySetter.setProxy(this, info.host, info.port)
                } else {
                    // default
                    SharedPrefs.setValue("proxyChoice", 3)
                    // useProxy is not rewritten here because this branch already requires it to be
                    // true.
                    SharedPrefs.setValue("useProxyHost", "us.proxy.example")
                    SharedPrefs.setValue("useProxyPort", 8811)

                    ProxySetter.setProxy(this, "us.proxy.example", 8811)
                }
            }
        }

    }

    /**
     * fetchConfig and fetchMoreApps run asynchronously. The proxy chosen further down therefore
     * comes from whatever list an earlier run stored, not from this run's fetch.
     */
    @SuppressLint("WrongConstant")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears any reward from a previous session; only the rewarded ad's onRewarded sets it
        // back to true.
        SharedPrefs.setValue("unlock", false)

        onPrepare()

        initialize()

        fetchConfig()

        // ad
        setupAds()

        fetchMoreApps()

        val useProxy = SharedPrefs.getValue("useProxy", true) as Boolean

        // Clearing the saved current proxy makes onResume and loadServerList treat it as unset, so
        // they fall back to the first server.
        if (useProxy) {
            // clear last data
            SharedPrefs.setValue("currentProxyHost", "")
            SharedPrefs.setValue("currentProxyPort", 0)
            SharedPrefs.setValue("currentProxyFlag", "")
        }

        // update data
        servers = readServersFromPrefs()
        // Same selection as in onResume: the first server if there is one, otherwise the fixed
        // default. Nothing changes when useProxy is false.
        if (servers.size > 0 && useProxy) {
            val info = servers[0]
            SharedPrefs.setValue("useProxy", true)
            SharedPrefs.setValue("proxyChoice", 3)
            SharedPrefs.setValue("useProxyHost", info.host)
            SharedPrefs.setValue("useProxyPort", info.port)

            if (flagView() != null) {
                Glide.with(context)
                        .load(info.flag)
                        .skipMemoryCache(false)
                        .placeholder(R.drawable.ic_usa)
                        .into(flagView())
            }

            ProxySetter.setProxy(this, info.host, info.port)
        } else if (useProxy) {
            // default
            SharedPrefs.setValue("proxyChoice", 3)
            SharedPrefs.setValue("useProxyHost", "us.proxy.example")
            SharedPrefs.setValue("useProxyPort", 8811)

            ProxySetter.setProxy(this, "us.proxy.example", 8811)
        }

        adManager = AdManager(this, AdManager.Type.TYPE_1)

        // Runs last, after the proxy and ads are set up.
        checkPermissions()
    }

    /**
     * Opens the server picker under request code 1002, which onActivityResult answers.
     */
    fun listServerClick(view: View) {
        val intent = Intent(this, ServerProxyActivity::class.java)
        startActivityForResult(intent, 1002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1002 is handled. resultCode and data are ignored, and an interstitial is
        // shown with a close callback that does nothing.
        if (requestCode == 1002) {
            adHelper.showInterstitial(NoOpCloseCallback())
        }
    }

    /**
     * With both a passcode enabled and a non-empty passcode, showLock alternates between calls.
     * When it is true, it is cleared in memory and LockScreen opens only if more than 60000 ms
     * have passed since LOCK_TIME. When it is false, it is set true and saved. Example: LOCK_TIME
     * 30 s ago shows nothing, while 90 s ago opens LockScreen.
     */
    override fun onStart() {
        super.onStart()

        val lastLockTime = SharedPrefs.getValue("LOCK_TIME", 0L) as Long
        val currentTime = System.currentTimeMillis()

        passcodeEnabled = SharedPrefs.getValue("PasscodeEnable", false) as Boolean
        passcode = SharedPrefs.getValue("PASSCODE", "") as String
        showLock = SharedPrefs.getValue("SHOWLOCK", true) as Boolean

        if (passcodeEnabled && passcode.isNotEmpty()) {
            if (showLock) {
                // Only the field is cleared and the saved pref keeps its value, so the next reload
                // from prefs restores it.
                showLock = false
                if (currentTime - lastLockTime > 60000) {
                    val intent = Intent(this, LockScreen::class.java)
                    startActivity(intent)
                }
            } else {
                showLock = true
                SharedPrefs.setValue("SHOWLOCK", showLock)
            }
        }
    }

    override fun updateHistory(title: String?, url: String) {
        addItemToHistory(title, url)
    }

    /**
     * Cleanup and moving the task to the back run inside closeDrawers' callback, so the activity
     * is sent to the background rather than finished.
     */
    override fun closeActivity() {
        closeDrawers {
            performExitCleanUp()
            moveTaskToBack(true)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Ctrl+Shift+P on key down opens the incognito browser with a slide animation and consumes
        // the event; every other key goes to the superclass.
        if (event.action == KeyEvent.ACTION_DOWN
                && event.isCtrlPressed
                && event.keyCode == KeyEvent.KEYCODE_P
                && event.isShiftPressed) {
            val intent = IncognitoActivity.createIntent(this)
            startActivity(intent)
            overridePendingTransition(
                    R.anim.slide_up_in,
                    R.anim.fade_out_scale
            )
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The superclass handles the item first. Every branch then returns true, so each item is
        // reported as handled whatever the superclass did.
        super.onOptionsItemSelected(item)

        return when (item.itemId) {
            android.R.id.home -> true

            R.id.action_new_tab -> true

            R.id.action_incognito -> true

            R.id.action_back -> true

            R.id.action_forward -> true

            R.id.action_history -> true

            R.id.action_downloads -> true

            R.id.action_add_to_homescreen -> true

            else -> true
        }
    }


    /**
     * Both outcomes lead to loadServerList, so the server list is requested whether or not the
     * config request succeeds.
     */
    private fun fetchConfig() {
        val task = ConfigTask(this,  object : ConfigTask.Callback {
            override fun onFailed() {
                loadServerList()
            }

            override fun onSuccess(result: String) {
                try {
                    // only stored when the result is valid JSON
                    val rootObj = JSONObject(result)

                    val bytes = result.toByteArray(Charset.forName("UTF-8"))

                    // The response is stored as Base64 of its UTF-8 bytes, so any non-ASCII text
                    // survives the round trip.
                    SharedPrefs.setValue("data_ip", Base64.encodeToString(bytes, Base64.DEFAULT))
                    loadServerList()
                } catch (err: JSONException) {
                    loadServerList()
                    err.printStackTrace()
                } catch (e: Exception) {
                    loadServerList()
                    e.printStackTrace()
                }
            }
        }, "test")
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The raw response is stored under datas only if it parses as JSON, and then servers is
     * refreshed. Ads and promoted apps are shown only after a successful parse, and a failed
     * request does nothing.
     */
    private fun loadServerList() {
        val task = ServerListTask(this, object : ServerListTask.Callback {
            override fun onSuccess(result: String) {
                try {
                    val rootObj = JSONObject(result)

                    // save server
                    SharedPrefs.setValue("datas", result)
                    servers = readServersFromPrefs()

                    if (servers.size > 0) {

                        val host = SharedPrefs.getValue("currentProxyHost", "") as String
                        val port = SharedPrefs.getValue("currentProxyPort", 0) as Int
                        val flag = SharedPrefs.getValue("currentProxyFlag", "") as String

                        // A saved current proxy is left untouched; the first server replaces it
                        // only when the host is empty or the port is 0 or below, and only if
                        // useProxy is on.
                        if (host.isEmpty() || port <= 0) {
                            val useProxy = SharedPrefs.getValue("useProxy", true) as Boolean

                            if (useProxy) {
                                val info = servers[0]
                                SharedPrefs.setValue("useProxy", true)
                                SharedPrefs.setValue("proxyChoice", 3)
                                SharedPrefs.setValue("useProxyHost", info.host)
                                SharedPrefs.setValue("useProxyPort", info.port)

                                if (flagView() != null) {
                                    Glide.with(context)
                                            .load(info.flag)
                                            .skipMemoryCache(false)
                                            .placeholder(R.drawable.ic_usa)
                                            .into(flagView())
                                }

                                ProxySetter.setProxy(this@MainActivity, info.host, info.port)
                            }
                        }

                    }

                    // Reached even when the stored list is empty, as long as the response was
                    // valid JSON.
                    showAds()

                    showMoreApps()

                } catch (err: JSONException) {
                    err.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed() {

            }
        }, "test")
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Reads the data_apps array under the keys flag, h, p, lock and title. With nothing stored it
     * returns an empty list. On a JSON error it keeps the entries parsed before the failing one;
     * for example, a bad third entry yields two items.
     */
    fun readServersFromPrefs(): List<ProxyItem> {
        val list = mutableListOf<ProxyItem>()

        val json: String = SharedPrefs.getValue("datas", "") as String
        if (json.isNotEmpty()) {
            try {
                val rootObj = JSONObject(json)

                val arrApps = rootObj.getJSONArray("data_apps")
                val size = arrApps.length()

                for (index in 0 until size) {
                    val obj = arrApps.getJSONObject(index)
                    val proxy = ProxyItem()
                    proxy.flag = obj.getString("flag")
                    proxy.host = obj.getString("h")
                    proxy.port = obj.getInt("p")
                    proxy.lock = obj.getInt("lock")
                    proxy.title = obj.getString("title")

                    list.add(proxy)
                }
            } catch (err: JSONException) {
                err.printStackTrace()
            }

        }

        return list
    }

    // ADs
    private fun setupAds() {
        // A failed load or a closed ad triggers loadAd again, so a new rewarded ad is requested
        // each time; a completed reward sets unlock to true.
        adHelper.init(this)

        adHelper.setRewardListener(object :
                RewardedAd.Listener {
            override fun onCompleted() {
            }

            override fun onStarted() {
            }

            override fun onLoaded() {
            }

            override fun onOpened() {
            }

            override fun onFailedToLoad() {
                adHelper.loadAd()
            }

            override fun onRewarded(complete: Boolean, count: Int, currency: String) {
                SharedPrefs.setValue("unlock", true)
            }

            override fun onClosed() {
                adHelper.loadAd()
            }
        })
    }

    /**
     * Expects an object whose data field DataCodec decodes into a second JSON string holding a
     * datas array. Missing fields become empty strings through optString, and a missing rate
     * becomes NaN. Parse errors are not caught here but in fetchMoreApps' callback.
     */
    private fun handleAppList(json: String?) {
        if (json != null && json.isNotEmpty()) {
            val rootObj = JSONObject(json)

            var data = rootObj.optString("data")
            data = DataCodec.decode(data)
            val configObj = JSONObject(data)

            val listBotApps = mutableListOf<DudeModel>()

            val arrApps = configObj.optJSONArray("datas")
            if (arrApps != null && arrApps.length() > 0) {
                // The installed-package list is read once and reused for every entry.
                val installedApps = AppUtils.getInstalledPackages(this)
                val size = arrApps.length()

                for (i in 0 until size) {
                    val obj = arrApps.getJSONObject(i)
                    val appInfo = DudeModel()

                    val arrTitle = obj.optJSONArray("title")
                    if (arrTitle != null && arrTitle.length() > 0) {
                        val titleSize = arrTitle.length()

                        for (titleIndex in 0 until titleSize) {
                            appInfo.title.add(arrTitle.optString(titleIndex))
                        }
                    }

                    val arrShortDes = obj.optJSONArray("short_des")
                    if (arrShortDes != null && arrShortDes.length() > 0) {
                        val titleSize = arrShortDes.length()

                        for (titleIndex in 0 until titleSize) {
                            appInfo.short_des.add(arrShortDes.optString(titleIndex))
                        }
                    }

                    appInfo.small_icon = obj.optString("small_icon")
                    appInfo.large_banner = obj.optString("large_banner")
                    appInfo.feature_banner = obj.optString("feature_banner")

                    appInfo.action_button = obj.optString("action_button")
                    appInfo.package_name = obj.optString("package_name")

                    appInfo.html = obj.optString("html")
                    appInfo.url = obj.optString("url")
                    appInfo.rate = obj.optDouble("rate").toFloat()

                    val packageName = appInfo.package_name

                    // keep only apps that are not installed yet
                    if (!installedApps.contains(packageName)) {
                        listBotApps.add(appInfo)
                    }
                }
            }

            // moreApps is replaced only when at least one entry remains, so a response listing
            // only installed apps keeps the previous list.
            if (listBotApps.size > 0) {
                browserApp()?.moreApps?.clear()
                browserApp()?.moreApps?.addAll(listBotApps)
            }
        }
    }

    /**
     * Produces the keys time, pk, sign and code; org.json writes code as a number and the others
     * as strings.
     */
    fun buildRequestJson(time: String, pkn: String, more_ver: String, sign: String, code: Int): String {
        val jsonObject = JSONObject()
        jsonObject.put("time", time)
        jsonObject.put("pk", pkn)
        jsonObject.put("sign", sign)
        jsonObject.put("code", code)

        return jsonObject.toString()
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 text, or an empty string if MD5 is
     * unavailable.
     */
    fun md5(text: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest
                    .getInstance("MD5")
            digest.update(text.toByteArray(Charsets.UTF_8))
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF maps the signed byte to 0..255. For example, byte -1 gives ff,
                // and 10 gives a, which the loop below pads to 0a.
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }

            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Builds the request from the time in seconds, this package name, the MD5 of a fixed tag as
     * sign, and the version code. The JSON is encoded with DataCodec, stored, and sent along with
     * the decoded URL. Any exception while building is logged, and no request is sent.
     */
    fun fetchMoreApps() {
        moreAppsTask = MoreAppsTask(this, object : MoreAppsTask.Callback {
            override fun onSuccess(result: String?) {
                try {
                    // showMoreApps runs only for a non-empty result and only if handleAppList did
                    // not throw.
                    if (result != null && result.isNotEmpty()) {
                        handleAppList(result)

                        showMoreApps()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailed() {
            }

            override fun onCancelled() {
            }
        })

        // Date().time is in milliseconds, so dividing by 1000 gives whole seconds.
        val currentTime = Date().time / 1000

        try {
            val code = AppUtils.getVersionCode(this)
            val postDataStr = buildRequestJson(currentTime.toString(), packageName, "", md5("MORE_APPS"), code)
            val encodeDataStr = DataCodec.encode(postDataStr)

            SharedPrefs.setValue("data_post_more_app", encodeDataStr)

            // The encoded text is stored as is under more_app_url and decoded by UrlDecoder just
            // below.
            val encodeDataUrl = "moOsdTuXH3QMnQYzB9nBkvX3UuG_iymMYbsrpUp5vzo=\n"
            SharedPrefs.setValue("more_app_url", encodeDataUrl)

            val urlConfig = UrlDecoder.decode(encodeDataUrl)
            val parameters = arrayOf(urlConfig, encodeDataStr)

            // The parameter order is the URL first and the encoded body second.
            moreAppsTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *parameters)
        } catch (err: JSONException) {
            err.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun checkPermissions() {
        // The request flow starts only when AppUtils.hasPermissions reports false for the set.
        if (!AppUtils.hasPermissions(this, *permissions))
            requestPermissions()
    }


    private fun requestPermissions() {
        // When AppUtils.shouldRequestDirectly returns false, the user first sees the explanatory
        // dialog with Try again; otherwise the system prompt appears at once.
        if (!AppUtils.shouldRequestDirectly(this, *permissions)) {
            showPermissionDialog(false)
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    permissionRequestCode
            )
        }
    }

    private fun showPermissionDialog(needSettingsPage: Boolean) {
        // needSettingsPage selects the positive action. True opens this app's settings page and
        // finishes the activity, while false asks again through the system prompt. The negative
        // button finishes the activity in both cases.
        val positiveTextButton = if (needSettingsPage)
            "Go Setting"
        else
            "Try again"
        val builder: AlertDialog.Builder
        // Lollipop and later use the Material alert theme; older levels use the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = AlertDialog.Builder(context,
                    android.R.style.Theme_Material_Dialog_Alert)
        } else {
            builder = AlertDialog.Builder(context)
        }

        val dialog = builder.setTitle("Private Browser")
                .setMessage("This App need permission to run. Try again?")
                .setPositiveButton(positiveTextButton
                ) { dialog, which ->
                    if (needSettingsPage) {
                        openAppSettingsIntent()
                        finish()
                    } else {
                        ActivityCompat.requestPermissions(
                                this@MainActivity,
                                permissions,
                                permissionRequestCode
                        )
                    }
                }
                .setNegativeButton(android.R.string.no,
                        { dialog, which ->
                            finish()
                        }).setIcon(android.R.drawable.ic_dialog_alert).show()
    }

    private fun openAppSettingsIntent() {
        startActivity(
                Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + packageName)
                )
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        // requestCode and grantResults are not read. If direct requests are not allowed, the
        // dialog offers Try again; if they are allowed but some permission is still missing, it
        // offers the settings page; otherwise nothing happens.
        if (!AppUtils.shouldRequestDirectly(this, *this.permissions)) {
            showPermissionDialog(false)
        } else if (
                !AppUtils.hasPermissions(this, *this.permissions)) {
            showPermissionDialog(true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Called in onCreate before initialize; it has no body.
     */
    private fun onPrepare() {

    }
}
