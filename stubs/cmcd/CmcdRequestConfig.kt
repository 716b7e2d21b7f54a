// Stand-in for react-native-video's CMCD request configuration (media3 CmcdConfiguration.RequestConfig) with its options.
package cmcd

import config.CmcdOptions

class CmcdRequestConfig(val options: CmcdOptions) {
    constructor(other: CmcdRequestConfig) : this(other.options)
}
