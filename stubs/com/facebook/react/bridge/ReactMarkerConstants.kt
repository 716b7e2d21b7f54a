// Stand-in for React Native's ReactMarkerConstants: names of startup performance markers.
package com.facebook.react.bridge

enum class ReactMarkerConstants {
    INIT_REACT_RUNTIME_START,
    GET_REACT_INSTANCE_MANAGER_START,
    GET_REACT_INSTANCE_MANAGER_END,
    BUILD_REACT_INSTANCE_MANAGER_START,
    BUILD_REACT_INSTANCE_MANAGER_END,
    REACT_CONTEXT_THREAD_END,
    VM_INIT,
    PRE_SETUP_REACT_CONTEXT_START,
}
