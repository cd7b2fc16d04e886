/*
 * Runs the main control screen, where the user switches a brightness-filter service on or off and
 * sets its level by dragging a wave view or with the volume keys. The level lives in the
 * application's shared brightness LiveData: touch and key handlers post to it, and one observer
 * updates the wave view, label, stored value, bound service and notification. The on/off state
 * lives in isEnabled, seeded from Hawk; its observer starts and binds the service or unbinds and
 * stops it, and the ServiceConnection pushes the stored level once bound. onResume shows the
 * tutorial and adds the permissions child fragment, and onPause removes that fragment again.
 */
package com.qualeren.screenbrightness.ui.control

import android.app.Activity.RESULT_OK
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.qualeren.screenbrightness.R
import com.qualeren.screenbrightness.app.LowerBrightness
import com.qualeren.screenbrightness.databinding.FragmentControlBinding
import com.qualeren.screenbrightness.services.MyService
import com.qualeren.screenbrightness.ui.MainViewModel
import com.qualeren.screenbrightness.ui.permissions.PermissionsFragment
import com.qualeren.screenbrightness.utils.NotificationsUtils
import com.qualeren.screenbrightness.utils.PlayServicesUtils
import com.qualeren.screenbrightness.utils.UnityAdsUtils
import com.orbitalsonic.waterwave.WaterWaveView
import com.orhanobut.hawk.Hawk
import com.unity3d.ads.core.extensions.removeViewFromParent
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import kotlin.math.max
import kotlin.math.min

@AndroidEntryPoint(Fragment::class)
class ControlFragment : Hilt_ControlFragment() {

    /**
     * Assigned in onCreateView; the observers, touch listener and key handlers all read views
     * through it.
     */
    private lateinit var binding: FragmentControlBinding

    private val TAG = ControlFragment::class.simpleName

    /**
     * Null until onServiceConnected runs; every call through it uses a null check, so level and
     * notification updates made before binding are dropped.
     */
    private var myService: MyService? = null

    /**
     * One Intent reused to start, bind and stop the same service.
     */
    private lateinit var brightnessService: Intent

    /**
     * Rebuilt from Hawk on each onCreateView, so a new view starts from the last stored on/off
     * state rather than an earlier view's value.
     */
    private lateinit var isEnabled: MutableLiveData<Boolean>

    private val mainViewModel by activityViewModels<MainViewModel>()

    /**
     * A single instance, added under the "PermissionsFragment" tag in onResume and removed in
     * onPause.
     */
    private val permissionsFragment = PermissionsFragment()

    private val connection = object : ServiceConnection {
        //called when the connection with the service is established
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // get the instance of the service in MyService class through the localBinder
            val localService = (service as MyService.LocalBinder)
            myService = localService.getService()

            // Level changes made before binding never reached the service, so the last stored
            // level (default 50) is applied as soon as the reference exists.
            updateFilterBrightness(Hawk.get("SEEKBAR_PROGRESS", 50))

            Log.i(TAG, "Connection has connected")
        }

        // called when the connection with the service disconnected
        override fun onServiceDisconnected(className: ComponentName?) {
            myService?.stopSelf()
            Log.i(TAG, "Connection has disconnected")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentControlBinding.inflate(inflater, container, false)

        // Must run before the Hawk reads below and before the connection callback reads the stored
        // level.
        Hawk.init(requireContext()).build()

        // If the launching notification asked to open a link, the activity finishes and the rest
        // of setup has no lasting effect.
        if (requireActivity().intent != null)
            openUrlFromNotification()

        brightnessService = Intent(requireContext(), MyService::class.java)

        isEnabled = MutableLiveData(Hawk.get<Boolean>("RUNNING_KEY") ?: false)

        binding.helpButton.setOnClickListener { showTutorial() }
        binding.toPaidButton.setOnClickListener {
            findNavController().navigate(
                R.id.action_controlFragment_to_paidFeaturesFragment
            )
        }
        binding.powerButton.setOnClickListener {
            // Overlay permission is granted at runtime only from API 23; below that the switch
            // toggles directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireContext()))
                openPermissionSetting()
            else
                togglePower()
        }

        binding.progressWV.apply {
            setAnimationSpeed(75)
            setOnTouchListener { view: View, motionEvent: MotionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // The touch y grows downward, so the top edge gives 100 and the bottom 0;
                        // on a 200 px view a touch at y = 30 gives 100 - 15 = 85.
                        val brightness: Int = 100 - (100 * motionEvent.y / view.height).toInt()
                        // Clamps to 10..100, so the slider never goes under 10; a touch near the
                        // bottom sets 10.
                        if (brightness < 100 && brightness > 10)
                            progress = brightness
                        else if (brightness >= 100)
                            progress = 100
                        else if (brightness <= 10)
                            progress = 10
                        // The wave view follows the finger at once, while the stored value, label,
                        // service and notification are updated by the brightness observer.
                        updateBrightness(progress)
                    }
                    MotionEvent.ACTION_UP -> {
                        // Call this method to turn off accessibility checker for TalkBack
                        view.performClick()
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the following
                // ACTION_MOVE events of the gesture coming to this listener.
                true
            }
        }

        onKeyDown()
        PlayServicesUtils.getFCMToken()
        // The launcher is passed so the result of an in-app update flow is reported to
        // updateResult.
        PlayServicesUtils.checkUpdate(requireContext(), updateResult)

        (requireActivity().application as? LowerBrightness)?.brightness?.observe(viewLifecycleOwner) { brightness ->
            brightness?.also { b ->
                binding.progressWV.progress = b
                binding.brightPercentageTV.text =
                    getString(R.string.bright_percentage).format(b)

                // Stored so the connection callback can reapply this level the next time the
                // service binds.
                Hawk.put("SEEKBAR_PROGRESS", b)

                updateFilterBrightness(b)
                // Runs in the fragment's lifecycleScope, not the view's; each level change
                // launches its own delayed refresh, so fast drags queue several.
                lifecycleScope.launch {
                    delay(500)
                    updateNotification()
                }
            }
        }

        // An observer receives the current value when it becomes active, so a stored "on" state
        // starts and binds the service again for each new view.
        isEnabled.observe(viewLifecycleOwner) { enable ->
            enable?.also { e ->
                toggleAnimation(binding.progressWV, e)
                changePowerSrc(e)
                turnServiceState(e)

                // The first emission arrives at STARTED, not RESUMED, so the ad is shown only for
                // a switch made while the screen is resumed.
                if (e && viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                    UnityAdsUtils.showInterstitialAdDialog(1500, false)
            }
        }

        return binding.root
    }

    /**
     * Off is shown as a still, half-transparent wave; on is animated at full opacity.
     */
    private fun toggleAnimation(waterWaveView: WaterWaveView, enable: Boolean) {
        when {
            enable -> {
                waterWaveView.startAnimation()
                waterWaveView.alpha = 1f
            }
            else -> {
                waterWaveView.stopAnimation()
                waterWaveView.alpha = 0.5f
            }
        }
    }

    private fun openUrlFromNotification() {
        // The "non" default matches neither branch, so an ordinary launch continues normally.
        when (requireActivity().intent.extras?.getString("action", "non")) {
            "update" -> {
                val url = "https://play.google.com/store/apps/details?id=" +
                        requireContext().packageName
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                requireActivity().finishAndRemoveTask()
            }
            "view" -> {
                // Falls back to the app's store page when the extras carry no "url".
                val url = requireActivity().intent.extras?.run {
                    getString("url", "https://play.google.com/store/apps/details?id=" +
                            requireContext().packageName)
                }
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                requireActivity().finishAndRemoveTask()
            }
        }
    }

    /**
     * Chains two guides: the power-button guide shows first, closes on a touch outside it, and its
     * listener then shows the slider guide.
     */
    private fun showTutorial() {
        val guideView = GuideView.Builder(requireActivity())
            .setTargetView(binding.progressWV)
            .setTitle(getString(R.string.slider_guide_title))
            .setContentText(getString(R.string.slider_guide_message))
            .setDismissType(DismissType.anywhere)
            .setContentTextSize(14)//optional
            .build()

        GuideView.Builder(requireActivity())
            .setTargetView(binding.powerButton)
            .setTitle(getString(R.string.switch_guide_title))
            .setContentText(getString(R.string.switch_guide_message))
            .setDismissType(DismissType.outside)
            .setGuideListener {
                guideView.show()
            }
            .build()
            .show()

        // Clears the first-run flag so onResume stops showing the tutorial on its own.
        Hawk.put("first_run", false)
    }

    /**
     * Posting under the service's SERVICE_ID replaces its current notification, so the new level
     * shows; it does nothing while unbound or not running.
     */
    internal fun updateNotification() {
        myService?.let {
            if (it.isRunning()) {
                val notificationManager =
                    requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(
                    MyService.SERVICE_ID,
                    it.createNotification()
                )
            }
        }
    }

    private fun onKeyDown() {
        // Handlers are stored as values in the shared ViewModel and read the wave view's progress
        // only when invoked, so they step from the current level.
        mainViewModel.onVolumeDown.postValue {
            // Steps down by ACTION_STEP (5) with the touch slider's floor of 10; 12 becomes 10.
            val newProgress = max(binding.progressWV.progress - MyService.ACTION_STEP, 10)
            updateBrightness(newProgress)
        }
        mainViewModel.onVolumeUp.postValue {
            // Steps up by ACTION_STEP (5), capped at 100; 97 becomes 100.
            val newProgress = min(binding.progressWV.progress + MyService.ACTION_STEP, 100)
            updateBrightness(newProgress)
        }
        mainViewModel.onBackPressed.postValue {
            requireActivity().onBackPressed()
        }
    }

    /**
     * This function we will if the `Overlay Permission` is granted or not,
     * if not, A dialog popup will appear with buttom with confirmation to open the settings page to
     * grant the permission
     */
    private fun openPermissionSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(requireContext())) {
                //If the draw over permission is not available open the settings screen to grant the permission.
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + requireContext().packageName)
                )

                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.dialog_permission_title))
                builder.setMessage(getString(R.string.dialog_permission_text))
                // Tries the settings page for this package first and falls back to the general
                // overlay settings screen when that page cannot be opened.
                builder.setPositiveButton(getString(R.string.dialog_permission_button)) { dialog, _ ->
                    try {
                        startActivity(intent)
                        dialog.dismiss()
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                        dialog.dismiss()
                    }
                }
                // The dialog is not cancelable, so the user must choose: open settings or close
                // the activity.
                builder.setNegativeButton(getString(R.string.close_dialog)) { _, _ ->
                    requireActivity().finish()
                }
                builder.setCancelable(false)
                builder.show()
            }
        }
    }

    /**
     * this function will toggle the service state on or off
     *
     */
    private fun togglePower() {
        // The !! holds because isEnabled is always created with a non-null value; postValue makes
        // the observer run later on the main thread.
        isEnabled.postValue(isEnabled.value!!.not())
    }

    private fun turnServiceState(state: Boolean) {
        if (state) {
            // call start service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a service started from here must be started as a foreground service.
                requireContext().startForegroundService(brightnessService)
            } else {
                requireContext().startService(brightnessService)
            }
            // Binding after starting gives this fragment the service reference; unbinding later
            // leaves the started service running until stopService.
            requireContext().bindService(brightnessService, connection, Context.BIND_AUTO_CREATE)
        } else {
            // call stop service
            try {
                // The filter is removed while the reference is still held, before unbinding and
                // stopping.
                myService?.removeFilter()
                requireContext().unbindService(connection)
                requireContext().stopService(brightnessService)
            } catch (e: Exception) {
                Log.e(TAG, "Stop service: " + e.message)
            }
        }
    }

    private fun updateFilterBrightness(progress: Int) {
        myService?.let {
            if (it.isRunning()) {
                // Maps the 10..100 scale onto 0..1 for the service; 75 becomes 0.75.
                val brightness = (progress / 100.0F)
                it.setBrightness(brightness)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A View can have only one parent, so the banner is detached from any earlier container
        // before it is added to this one.
        UnityAdsUtils.loadBannerAd { nativeAd -> with(binding.adView) { nativeAd.removeViewFromParent(); addView(nativeAd) } }

        val firstRun = Hawk.get("first_run", true)
        var overlaySetting = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlaySetting = Settings.canDrawOverlays(requireContext())
        }

        // On first run the control channel is created before the channel-enabled check below reads
        // it.
        if (firstRun) NotificationsUtils.createControlChannel(requireContext())
        val notificationsEnabled = NotificationsUtils.areNotificationsEnabled(requireContext())
        val notificationChannelEnabled = NotificationsUtils.isChannelEnabled(
            requireContext(),
            R.string.control_notification_channel_id
        )

        // The tutorial appears on its own only on first run and only when all permissions are in
        // place; otherwise the permissions fragment comes first.
        if (firstRun && overlaySetting && notificationsEnabled && notificationChannelEnabled)
            showTutorial()

        // The tag lookup keeps a second copy from being added when the fragment is still attached.
        if (childFragmentManager.findFragmentByTag("PermissionsFragment") == null && (!overlaySetting || !notificationsEnabled || !notificationChannelEnabled))
            childFragmentManager.commit {
                add(permissionsFragment, "PermissionsFragment")
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Bound by the isEnabled observer while on; a new view binds again, and the service runs on.
        if (isEnabled.value == true) requireContext().unbindService(connection)
    }

    override fun onPause() {
        super.onPause()
        // Removing it here means the permission checks run again and the fragment is re-added on
        // the next resume if still needed.
        if (childFragmentManager.findFragmentByTag("PermissionsFragment") != null)
            childFragmentManager.commit {
                remove(permissionsFragment)
            }
    }

    private fun changePowerSrc(powerOn: Boolean) {
        binding.powerButton.apply {
            setImageResource(
                if (powerOn) R.drawable.ic_power_on else R.drawable.ic_power_off
            )
        }
    }

    /**
     * Goes through the application's LiveData so every change takes the same observer path; if the
     * application is not LowerBrightness, nothing is posted.
     */
    private fun updateBrightness(brightness: Int) {
        (requireActivity().application as? LowerBrightness)?.brightness?.postValue(brightness)
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is created,
     * as registerForActivityResult requires; only non-OK results are logged.
     */
    val updateResult: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                Log.e(
                    "Play Update",
                    "Update flow Cancelled! Result code: " + result.resultCode
                )
            }
        }

}
