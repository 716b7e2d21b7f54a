// Stand-in for React Native's ReactNetworkImageRequest: a Fresco request with the image's headers.
package com.facebook.react.modules.fresco

import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.react.bridge.ReadableMap

class ReactNetworkImageRequest(builder: ImageRequestBuilder, val headers: ReadableMap?) : ImageRequest(builder)
