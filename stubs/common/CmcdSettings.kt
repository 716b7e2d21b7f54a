// Stand-in for media3's CmcdConfiguration: session id, content id, request config and transmission mode.
package common

import cmcd.CmcdRequestConfig

class CmcdSettings(val sessionId: String, val contentId: String?, val requestConfig: CmcdRequestConfig, val dataTransmissionMode: Int)
