// Stand-in for React Native's ReactNetworkImageRequest (renamed imagerequest.FrescoImageRequest): a Fresco request with the image's headers.
package imagerequest

import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.react.bridge.ReadableMap

class FrescoImageRequest(builder: ImageRequestBuilder, val headers: ReadableMap?) : ImageRequest(builder)
