/*
 * Hosts the mail UI in one activity and coordinates two splash layers through the app-wide shared
 * state. On creation it asks the shared state whether a splash is due, then holds the OS splash
 * for a 1.7 s pause and 0.3 s fade, with a 3 s fallback. On later restarts onStart runs the same
 * check and covers the window with a full-screen dialog built by buildSplashLayout. Launch intents
 * go through handleIntent into the view model, which either completes sign-in or opens a view, and
 * onStop writes the last view as JSON, saves a changed draft and flushes the controller.
 */
package jp.ellatro.mail.lite

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.currentComposer
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.mail3.FrameDismissListener
import app.mail3.MailViewModel
import app.mail3.MainScreenContent
import app.mail3.ScreenKind
import mailcore.StartupErrorScreen
import app.mail3.StatusBarStyler
import app.mail3.isDraftModified as isDraftDirty
import org.json.JSONObject

/**
 * Single Activity host for the mail UI.
 *
 * - [onCreate] installs the OS splash screen and shows either the main screen or, if the view model
 *   cannot be created, an error screen.
 * - [onStart] shows a custom splash dialog when the shared state asks for it (never on the first start).
 * - [onStop] saves the last view and an open draft, records the stop time and dismisses the custom splash.
 */
class MainActivity : ComponentActivity() {
    companion object {
        /** onCreate's removeSplash, for the decompiled twins of its exit listener (WelcomeAnimator, MainActivityTask: nothing builds them). */
        @JvmStatic fun hideSplashOnce(removed: kotlin.jvm.internal.Ref.BooleanRef, splash: event.ResultEvent) {
            if (!removed.element) {
                removed.element = true
                splash.provider.view.animate().cancel()
                splash.provider.remove()
            }
        }
    }

    /**
     * Created lazily by the viewModels delegate on first access, which is why onCreate touches it
     * inside a try block to catch a construction failure before anything else uses it.
     */
    val viewModel: MailViewModel by viewModels()
    /**
     * Every new instance, including one recreated after a configuration change, starts with this
     * true, so its first onStart never shows the dialog.
     */
    var firstStart = true

    /** The custom splash dialog shown from [onStart], if any. */
    var splashDialog: Dialog? = null

    /**
     * Sizes are given in dp and multiplied by the screen density, so on a density of 3.0 the 160
     * dp icon becomes 480 px and the 24 dp corner radius 72 px.
     */
    fun buildSplashLayout(): FrameLayout {
        val vm = viewModel
        val darkMode = vm.getDarkMode()
        // An explicit dark mode setting from the view model wins; when it is null the system night
        // flag decides. onStart repeats the same rule for the status bar, so both places must
        // change together.
        val isDark = darkMode ?: (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES)
        val bgColor = if (isDark) 0xFF101419.toInt() else 0xFFFFFFFF.toInt()

        val root = FrameLayout(this)
        // onStart reuses this root background as the dialog window background, so the window edges
        // match the layout.
        root.setBackgroundColor(bgColor)
        val density = resources.displayMetrics.density

        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER

        // App icon with rounded corners
        val iconView = ImageView(this)
        iconView.setImageResource(R.drawable.brand_icon)
        iconView.contentDescription = "Acme Inbox"
        val cornerBg = GradientDrawable()
        cornerBg.setColor(0xFF1456E8.toInt())
        cornerBg.cornerRadius = 24 * density
        iconView.background = cornerBg
        // Clipping to the outline lets the rounded background shape cut the image to the same
        // corners.
        iconView.clipToOutline = true
        val iconSize = (160 * density).toInt()
        val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        column.addView(iconView, iconParams)

        // App name
        val nameView = TextView(this)
        nameView.text = "Acme Studio"
        nameView.textSize = 22f
        nameView.setTypeface(nameView.typeface, Typeface.BOLD)
        nameView.gravity = Gravity.CENTER
        nameView.setTextColor(if (isDark) 0xFFF0F5FF.toInt() else 0xFF18304F.toInt())
        val nameParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        nameParams.topMargin = (14 * density).toInt()
        column.addView(nameView, nameParams)

        // Tagline
        val taglineView = TextView(this)
        taglineView.text = "powerd by Example Labs"
        taglineView.textSize = 12f
        taglineView.gravity = Gravity.CENTER
        taglineView.setTextColor(if (isDark) 0xFFF0F5FF.toInt() else 0xFF18304F.toInt())
        val tagParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tagParams.topMargin = (4 * density).toInt()
        column.addView(taglineView, tagParams)

        // The column wraps its content and the root fills the dialog window, so Gravity.CENTER
        // puts the icon, name and tagline in the middle of the screen.
        val centerParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        root.addView(column, centerParams)
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The decision uses the monotonic elapsedRealtime clock, which ignores wall-clock changes.
        // It is taken once here and captured by the exit listener below.
        val sharedState = (application as MailApp).sharedState
        val showSplash = sharedState.shouldShowSplash(SystemClock.elapsedRealtime())
        // The splash screen library requires this call before super.onCreate so the splash theme
        // is in place when the window is created.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // Creating the view model can fail; show the error screen instead of the mail UI.
        try {
            viewModel
        } catch (e: Exception) {
            // Only the exception's simple class name reaches the error screen.
            val errorName = e.javaClass.simpleName
            // On this path the OS splash is removed at once so the error screen is visible
            // immediately.
            splashScreen.setOnExitAnimationListener { it.remove() }
            setContent { StartupErrorScreen(errorName) }
            return
        }
        // The OS splash stays on screen until provider.remove is called. When a splash is due, it
        // waits 1.7 s, fades over 0.3 s and is removed at about 2.0 s. The 3 s timer removes it if
        // the end action has not run by then.
        splashScreen.setOnExitAnimationListener { provider ->
            var removed = false
            // Removes the OS splash view only once, whichever path gets here first.
            fun removeSplash() {
                if (!removed) {
                    removed = true
                    // Stops a fade that is still running when the timer wins, before the view is
                    // removed.
                    provider.view.animate().cancel()
                    provider.remove()
                }
            }
            if (showSplash) {
                provider.view.animate().alpha(0f).setStartDelay(1700L).setDuration(300L)
                    .withEndAction { removeSplash() }.start()
                Handler(Looper.getMainLooper()).postDelayed({ removeSplash() }, 3000L)
            } else {
                removeSplash()
            }
        }
        // The error path returns above, so intents are only handled once the view model exists.
        handleIntent(intent)
        setContent { MainScreenContent(this, 2).invoke(currentComposer, 0) }
    }

    /**
     * Re-dispatches an intent delivered to the running activity. `setIntent` keeps `getIntent()` in sync
     * with the latest intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Dispatch a launch intent:
     * - OAuth deep link (`postworksmail://auth`) → completes the sign-in on the view model's scope.
     * - `accountId` / `messageId` / `compose` / `openInbox` extras → opens the requested view.
     * Any other intent is ignored.
     */
    fun handleIntent(launchIntent: Intent) {
        // Only the postworksmail scheme with host auth counts as a sign-in callback. Any other URI
        // falls through to the extras check below.
        val deepLink = launchIntent.data?.takeIf {
            it.scheme == "postworksmail" && it.host == "auth"
        }
        if (deepLink != null) {
            // Clear the consumed deep link so a later re-delivery of the intent does not handle it again.
            launchIntent.data = null
            val vm = viewModel
            // This runs on the view model's scope rather than the activity's, so completing
            // sign-in is not cancelled when the activity is recreated for a configuration change.
            vm.viewModelScope.launch { vm.completeOAuth(deepLink) }
            return
        }

        val accountId = launchIntent.getStringExtra("accountId")
        val messageId = launchIntent.getStringExtra("messageId")
        val compose = launchIntent.getBooleanExtra("compose", false)
        val openInbox = launchIntent.getBooleanExtra("openInbox", false)
        // A plain launch with none of the four keys returns without changing the intent. A missing
        // boolean extra reads as false.
        if (accountId == null && messageId == null && !compose && !openInbox) return
        // Clear the extras so a recreation with the same intent does not open the view again.
        launchIntent.removeExtra("accountId")
        launchIntent.removeExtra("messageId")
        launchIntent.removeExtra("compose")
        launchIntent.removeExtra("openInbox")
        // The values were copied into locals before the extras were removed. lifecycleScope
        // cancels the open request if the activity is destroyed first.
        lifecycleScope.launch { viewModel.openFromIntent(accountId, messageId, compose, openInbox) }
    }

    /**
     * Shows the custom splash dialog when the shared state asks for it. The first start after creation is
     * skipped; the OS splash covers it.
     */
    override fun onStart() {
        super.onStart()
        if (firstStart) { firstStart = false; return }
        val sharedState = (application as MailApp).sharedState
        val now = SystemClock.elapsedRealtime()
        val showSplash = sharedState.shouldShowSplash(now)
        if (showSplash) {
            val layout = buildSplashLayout()
            // The no-action-bar theme lets the layout cover the whole window, and
            // setCancelable(false) keeps the back key from closing the dialog early.
            val dialog = Dialog(this, android.R.style.Theme_Material_NoActionBar)
            dialog.setContentView(layout)
            dialog.setCancelable(false)
            // Match window background to layout root, without dimming
            val flBg = layout.background
            dialog.window?.run {
                setBackgroundDrawable(flBg)
                setDimAmount(0f)
                setWindowAnimations(0)
                // This uses the same dark-mode rule as buildSplashLayout, so the status bar style
                // suits the splash background.
                val dark = viewModel.getDarkMode() ?: (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
                StatusBarStyler.styleStatusBar(this, dark, false)
            }
            dialog.setOnDismissListener(FrameDismissListener(layout))
            // Keeping the reference lets onStop dismiss a dialog that is still showing when the
            // activity stops.
            splashDialog = dialog
            dialog.show()
            // Dismiss after 3 seconds at the latest
            Handler(Looper.getMainLooper()).postDelayed({
                layout.animate().cancel()
                // Both the timer and the fade end action check isShowing and compare splashDialog
                // by identity. Whichever runs second, or one that runs after onStop has already
                // cleared the field, does nothing, and neither clears a newer dialog from a later
                // start.
                if (dialog.isShowing) dialog.dismiss()
                if (splashDialog === dialog) splashDialog = null
            }, 3000L)
            // Fill the screen
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // Fade out after 1.7s, then dismiss
            layout.animate().alpha(0f).setStartDelay(1700L).setDuration(300L).withEndAction {
                if (dialog.isShowing) dialog.dismiss()
                if (splashDialog === dialog) splashDialog = null
            }.start()
        }
    }

    override fun onStop() {
        // Persist the last view only when startup finished without error and persisting is enabled.
        val vm = try { viewModel } catch (e: Exception) {
            if (!isChangingConfigurations) (application as MailApp).sharedState.lastStopped = SystemClock.elapsedRealtime()
            super.onStop()
            return
        }
        val ctrl = vm.mailController
        if (!vm.startupLoading.value && vm.startupError.value == null && ctrl.persistEnabled.value) {
            val o = JSONObject()
            // Missing values are stored as empty strings, so every key is always present. For
            // example, a folder list with no open message gives detail "" and compose false.
            o.put("account", vm.getSelectedAccountId() ?: "")
            o.put("folder", vm.folderName.value)
            o.put("role", vm.folderRole.value?.name ?: "")
            o.put("detail", if (vm.screen.value == ScreenKind.DETAIL) vm.selectedMessage.value?.itemId ?: "" else "")
            o.put("panel", vm.panelOpen.value)
            o.put("compose", vm.screen.value == ScreenKind.COMPOSE)
            // apply writes asynchronously, so onStop does not block on disk.
            vm.displayPrefs.edit().putString("lastView", o.toString()).apply()

            // Save the open draft if it differs from a fresh one with the account's auto signatures
            if (vm.screen.value == ScreenKind.COMPOSE && !vm.isEditing.value) {
                val d = vm.draft.value
                val acct = ctrl.accounts.value.firstOrNull { it.accountId == d.accountId }
                val autoSig = if (acct != null) {
                    // Indices are sorted so the block follows signature order, and indices outside
                    // the list or blank texts are dropped. For autoSignatures [2, 0] and
                    // signatures ["A", "", "C"] the block is "A\n\nC". With position "top" the
                    // text is "A\n\nC\n\n"; otherwise it is "\n\nA\n\nC".
                    val sigIds = (acct.autoSignatures as Set<Int>).sorted()
                    val texts = sigIds.mapNotNull { idx -> acct.signatures.getOrNull(idx) }.filter { it.isNotBlank() }
                    val block = texts.joinToString("\n\n")
                    if (block.isBlank()) "" else if (acct.signaturePosition == "top") "$block\n\n" else "\n\n$block"
                } else ""
                if (isDraftDirty(d, autoSig)) {
                    // The save runs on the view model's scope, so it is not tied to this
                    // activity's lifecycle scope.
                    vm.viewModelScope.launch { vm.saveDraft(d) }
                }
            }
        }

        // Flushing is skipped during a configuration change, when the activity is recreated right
        // away.
        if (!isChangingConfigurations) viewModel.mailController.flush()
        // Record the stop time so the next start can decide whether to show the custom splash.
        // Skipped on configuration changes.
        val shared = (application as MailApp).sharedState
        val stopNow = SystemClock.elapsedRealtime()
        if (!isChangingConfigurations) {
            shared.lastStopped = stopNow
        }
        // Dismiss the custom splash dialog if it is still showing.
        splashDialog?.dismiss()
        splashDialog = null
        super.onStop()
    }

}
