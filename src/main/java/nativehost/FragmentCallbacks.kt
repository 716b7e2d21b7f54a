package nativehost

import androidx.fragment.app.FragmentManager

/** MainActivity's fragment lifecycle callbacks; it reacts to no fragment event. */
class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks()
