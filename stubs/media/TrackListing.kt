// Stand-in for media3's Tracks: the groups of tracks currently offered.
package media

class TrackListing(val groups: List<TrackSet>)
