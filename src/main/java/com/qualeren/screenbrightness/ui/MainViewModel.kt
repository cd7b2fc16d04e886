package com.qualeren.screenbrightness.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Handlers that ControlFragment posts, called where the event arrives: the volume keys in
 * MainActivity, the back button in the paid-features screen.
 */
@HiltViewModel
class MainViewModel @Inject constructor() : ViewModel() {
    val onVolumeDown = MutableLiveData<() -> Unit>()
    val onVolumeUp = MutableLiveData<() -> Unit>()
    val onBackPressed = MutableLiveData<() -> Unit>()
}
