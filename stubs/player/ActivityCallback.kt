// Stand-in for an AndroidX activity callback kept in a listener list.
package player

interface ActivityCallback
