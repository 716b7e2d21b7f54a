// Stand-in for media3's Util (SDK_INT): the same object as common.MediaUtils.
package util

typealias SystemInfo = common.MediaUtils
