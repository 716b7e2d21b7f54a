// Stand-in for media3's Player interface as analytics listeners receive it.
package media

interface PlayerHandle
