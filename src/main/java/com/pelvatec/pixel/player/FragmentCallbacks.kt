package com.pelvatec.pixel.player

import androidx.fragment.app.FragmentManager

/** MainActivity's fragment lifecycle callbacks; it reacts to no fragment event. */
class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks()
