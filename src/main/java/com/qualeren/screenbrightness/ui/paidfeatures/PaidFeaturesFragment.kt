/*
 * The paid-features screen. It only inflates its layout and ties the back button to the handler
 * held in the shared MainViewModel.
 */
package com.qualeren.screenbrightness.ui.paidfeatures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.qualeren.screenbrightness.databinding.FragmentPaidFeaturesBinding
import com.qualeren.screenbrightness.ui.MainViewModel

/** The paid features and their price; the back button returns to the control screen. */
class PaidFeaturesFragment : Fragment() {

    /**
     * activityViewModels shares the host activity's instance, so this reads the handler posted
     * there.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPaidFeaturesBinding.inflate(inflater, container, false)
        // With no handler posted, the click does nothing.
        binding.backButton.setOnClickListener { mainViewModel.onBackPressed.value?.invoke() }
        return binding.root
    }
}
