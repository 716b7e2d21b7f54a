// Stand-in for media3's VideoSize: the same class as media.VideoDimensions.
package common

typealias VideoDimensions = media.VideoDimensions
