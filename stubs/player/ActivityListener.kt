// Stand-in for an AndroidX activity listener.
package player

interface ActivityListener
