// Glide's GlideUrl (a url with request headers) under its R8 name.
package Z1

typealias j_2 = com.bumptech.glide.load.model.GlideUrl
