/*
 * Builds the permissions dialog. onCreateView ties each row to the settings screen or request that
 * grants it. onResume runs again each time the user returns from settings, and it marks which rows
 * are already granted. The binding is set in onCreateView and read in onResume, which the
 * lifecycle calls later.
 */
package com.qualeren.screenbrightness.ui.permissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.qualeren.screenbrightness.R
import com.qualeren.screenbrightness.databinding.FragmentPermissionsBinding
import com.qualeren.screenbrightness.utils.NotificationsUtils

/**
 * Dialog that ControlFragment shows while the overlay permission, notifications or the control
 * channel are off: a row for each, that leads to granting it.
 */
class PermissionsFragment : DialogFragment() {

    /**
     * Set in onCreateView, which runs before onResume reads it.
     */
    private lateinit var binding: FragmentPermissionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPermissionsBinding.inflate(inflater, container, false)
        val packageName = requireContext().packageName
        binding.overlay.setOnClickListener {
            // The package: URI asks settings for this app's own overlay page rather than the
            // general list.
            startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            )
        }
        binding.notification.setOnClickListener {
            // From API 33 notifications need a runtime permission, and while it is missing the
            // system prompt is shown. Once it is granted, or on older versions, the app's
            // notification settings open, where the control channel can also be switched on.
            if (SDK_INT >= VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            )
                // Request code 0; the row is checked again in the next onResume.
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0
                )
            else
                startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                )
        }
        binding.close.setOnClickListener { dismiss() }
        return binding.root
    }

    /**
     * The state is read here, not at creation, so a grant made in settings shows as soon as the
     * dialog is back in front.
     */
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        showState(binding.overlay, Settings.canDrawOverlays(context))
        // The notification row counts as granted only when the app's notifications and the control
        // channel are both on; if either is off, the row stays enabled.
        showState(
            binding.notification,
            NotificationsUtils.areNotificationsEnabled(context) && NotificationsUtils.isChannelEnabled(
                context, R.string.control_notification_channel_id
            )
        )
    }

    // A granted row shows a check and no longer leads anywhere.
    private fun showState(row: TextView, granted: Boolean) {
        row.isEnabled = !granted
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (granted) R.drawable.ic_check else 0, 0)
    }
}
