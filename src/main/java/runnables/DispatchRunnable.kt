/*
 * Packs many small deferred tasks into one Runnable: the integer kind chosen at construction
 * selects which branch of run executes, and target carries the object that branch works on. Each
 * branch casts target to the type it expects, so a kind paired with the wrong target fails with a
 * ClassCastException when it runs. Some branches reschedule this same instance, such as the
 * fullscreen keep-screen-on check and the auto-scroller, so one object can run many times, while
 * others act once. Any kind not matched by an earlier branch, including negative values, falls to
 * the last branch and is treated as a Connector.
 */
package runnables

import refresh.Refreshable

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.J_2
import androidx.fragment.app.DialogFragmentInternals
import androidx.fragment.app.FragmentInternals
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.brentvatne.common.toolbox.DebugLog
import com.facebook.react.bridge.Callback
import com.facebook.react.uimanager.ViewManager
import com.ocetnik.timer.BackgroundTimerModule
import com.gardalor.WebRTCModule.k0_2

import actionbar.ToolbarMenuHost


import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlin.math.max

import widget.TintableTextView

import playback.PlayerImpl

import recycler.AnimatorRunnable
import recycler.ChangeInfo
import recycler.Indicator
import recycler.MoveInfo
import recycler.PendingItemAnimator
import recycler.RemovalAnimatorListener
import recycler.ViewHolderInfo

import player.ui.FullScreenPlayerView

import scroll.AutoScroller

import drag.DragStateHolder

import drawer.DrawerLayoutParams
import drawer.DrawerState

import events.Event
import events.EventDispatcher

import polling.Poller

import timers.TimerRegistry

import network.ConnectivityChecker

import sheet.BottomSheetHider

import connection.Connector

/**
 * kind is fixed for the instance and picks the branch in run; target is typed Any so that one
 * class can carry every branch's object.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any,
) : Runnable {

    /**
     * Holds the player view through a weak reference so the repeating kind 3 check does not keep a
     * closed fullscreen view alive; once the view is collected, nothing reposts and the loop ends.
     */
    constructor(fullScreenPlayerView: FullScreenPlayerView) : this(
        3, WeakReference(fullScreenPlayerView)
    )

    /**
     * The Int argument is ignored; it only gives this overload a signature distinct from the
     * primary constructor.
     */
    constructor(timers: TimerRegistry, unused: Int) : this(11, timers)

    override fun run() {
        when (kind) {
            0 -> {
                val view = target as View
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            1 -> (target as Refreshable).refresh()
            2 -> (target as Callback).invoke(true)
            3 -> {
                try {
                    val fullScreenPlayerView = (target as WeakReference<FullScreenPlayerView>).get()
                    if (fullScreenPlayerView != null) {
                        // With no window nothing is flagged, but the check is still reposted
                        // below.
                        fullScreenPlayerView.window?.let {
                            // Keep the screen on only while the player is actually playing.
                            val keepScreenOn = fullScreenPlayerView.playerView.player?.let { player ->
                                (player as PlayerImpl).run {
                                    // The screen stays on only when playback state is 3,
                                    // playWhenReady is set and the suppression reason is zero;
                                    // with no player the result is null, which is not equal to
                                    // true, so the flag is cleared.
                                    if (playbackState() == 3 && playWhenReady()) {
                                        verifyThread()
                                        playbackInfo.suppressionReason == 0
                                    } else {
                                        false
                                    }
                                }
                            } == true

                            if (keepScreenOn) {
                                it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            } else {
                                it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            }
                        }
                        // Reposts itself every 200 ms while the view is reachable, so the flag
                        // follows play and pause without a listener; an exception skips this
                        // repost and stops the loop.
                        fullScreenPlayerView.uiHandler.postDelayed(this, 200L)
                    }
                } catch (e: Exception) {
                    DebugLog.e("ExoPlayer Exception", "Failed to flag FLAG_KEEP_SCREEN_ON on fullscreen.")
                    DebugLog.e("ExoPlayer Exception", e.toString())
                }
            }
            4 -> {
                // When not animating, nothing runs and nothing is reposted, so the scroll loop
                // ends here.
                if ((target as AutoScroller).animating) {
                    val scroller = target.scroller
                    // On the first frame after a start, the scroller clock is reset so deltaTime
                    // is measured from now; stopTime -1 fails the stopTime > 0 check below,
                    // meaning no stop is scheduled yet.
                    if (target.needsReset) {
                        target.needsReset = false
                        val start = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = start
                        scroller.stopTime = -1L
                        scroller.lastTime = start
                        scroller.stopValue = 0.5f
                    }
                    // Stops once a stop time exists and its ramp duration has also passed, or as
                    // soon as the target reports it should not animate.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDuration
                        || !target.shouldAnimate()) {
                        target.animating = false
                    } else {
                        if (target.needsCancel) {
                            target.needsCancel = false
                            val now = SystemClock.uptimeMillis()
                            // A cancel event ends the touch gesture the target view is
                            // tracking before scrolling takes over.
                            val ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                            target.targetView.onTouchEvent(ev)
                            ev.recycle()
                        }
                        // A zero lastTime means the reset above never ran, so no delta can be
                        // measured.
                        if (scroller.lastTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val t: Long = AnimationUtils.currentAnimationTimeMillis()
                        val f = scroller.interpolate(t)
                        val deltaTime = t - scroller.lastTime
                        scroller.lastTime = t
                        // 4f(1-f) is 0 at f = 0 or 1 and peaks at 1 when f = 0.5; for example, f =
                        // 0.5, 16 ms elapsed and velocity 2 give 16 * 1 * 2 = 32 px, and the cast
                        // truncates toward zero.
                        val scrollDelta = (deltaTime * (-4 * f * f + 4 * f) * scroller.velocity).toInt()
                        target.listView.scrollListBy(scrollDelta)
                        // Posting on the next animation frame keeps scrolling going frame by frame
                        // until the stop condition above holds.
                        target.targetView.postOnAnimation(this)
                    }
                }
            }
            5 -> (target as DragStateHolder).setDragState(ViewDragHelper.STATE_IDLE)
            6 -> {
                val target = target as DrawerState
                val edgeSize = target.dragHelper.edgeSize
                val targetView: View?
                val finalLeft: Int
                // finalLeft is the drawer's left edge when peeking: a 300 px left drawer with
                // edgeSize 20 gives -280, leaving 20 px visible, and a missing left drawer gives
                // just edgeSize; on the right it is the layout width minus edgeSize, e.g. 1080 -
                // 20 = 1060.
                if (target.gravity == Gravity.LEFT) {
                    targetView = target.drawer.findDrawer(Gravity.LEFT)
                    finalLeft = (if (targetView != null) -targetView.width else 0) + edgeSize
                } else {
                    targetView = target.drawer.findDrawer(Gravity.RIGHT)
                    finalLeft = target.drawer.width - edgeSize
                }

                // Slides only a drawer hidden further than the peek position and unlocked.
                if (targetView != null && when {
                        target.gravity == Gravity.LEFT -> targetView.left < finalLeft
                        else -> targetView.left > finalLeft
                    } && target.drawer.lockMode(targetView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                    targetView.run { layoutParams as DrawerLayoutParams }.run {
                        target.dragHelper.smoothSlideViewTo(targetView, finalLeft, targetView.top)
                        peeking = true
                        target.drawer.invalidate()
                    }
                    // Peeking one drawer closes the drawer on the opposite side, if there is one.
                    val otherDrawer = target.drawer.findDrawer(
                        when {
                            target.gravity == Gravity.LEFT -> Gravity.RIGHT
                            else -> Gravity.LEFT
                        }
                    )
                    if (otherDrawer != null) target.drawer.closeDrawer(otherDrawer)
                    // The cancel event goes to every child only once, and cancelledTouch stops
                    // later peeks from sending it again while the flag stays set.
                    if (!target.drawer.cancelledTouch) {
                        val now = SystemClock.uptimeMillis()
                        val ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                        target.drawer.run {
                            val childCount = getChildCount()
                            for (i in 0 until childCount) {
                                getChildAt(i).dispatchTouchEvent(ev)
                            }
                        }
                        ev.recycle()
                        target.drawer.cancelledTouch = true
                    }
                }
            }
            7 -> {
                // The background priority stays set on this thread after the task returns.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                (target as Runnable).run()
            }
            8 -> {
                val dispatcher = target as EventDispatcher
                // The loop drains the queue until stopped is set; an InterruptedException restores
                // the thread's interrupt flag and the loop continues, so only stopped ends it.
                while (!dispatcher.stopped) {
                    try {
                        val event = dispatcher.queue.remove() as Event
                        dispatcher.dispatch(event)
                    } catch (ie: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            9 -> {
                (target as Poller).poll()
            }
            10 -> {
                Log.d("RNInstallReferrerClient", "InstallReferrerService disconnected")
            }
            11 -> {
                val registry = target as TimerRegistry
                // Managers whose context still has active tasks are skipped; each of the rest is
                // marked not running, has its frame callback cleared and is given the idle
                // callback check.
                val iterator = registry.managers.iterator()
                while (iterator.hasNext()) {
                    val manager = iterator.next()
                    if (TimerRegistry.lookup(manager.reactApplicationContext).activeTasks.size > 0) {
                        continue
                    }
                    manager.isRunningTasks.set(false)
                    manager.clearFrameCallback()
                    manager.maybeIdleCallback()
                }
            }
            12 -> {
                val module = target as BackgroundTimerModule
                BackgroundTimerModule.sendEvent(module, BackgroundTimerModule.reactContext(module))
            }

            13 -> {
                (target as DialogFragmentInternals).onDismissListener.onDismiss(target.dialog)
            }
            14 -> {
                with(target as FragmentInternals) {
                    if (animationInfo != null) {
                        startPostponedEnterTransition()
                    }
                }
            }
            15 -> {
                (target as J_2).y(true)
            }
            16 -> {
                val viewManagers = target as ArrayList<ViewManager<*, *>>
                // Asks every view manager in the list to trim memory; an empty list does nothing.
                for (viewManager in viewManagers) {
                    viewManager.trimMemory()
                }
            }
            17 -> {
                (target as k0_2).c()
            }
            18 -> {
                val connectivityChecker = target as ConnectivityChecker
                // While running, sends a check broadcast and schedules checkRunnable, not this
                // runnable, 10 s later; once running is false, this branch queues nothing more.
                if (connectivityChecker.running) {
                    val intent = Intent("com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK")
                    connectivityChecker.context.sendBroadcast(intent)
                    connectivityChecker.handler.postDelayed(connectivityChecker.checkRunnable, 10000L)
                }
            }
            19 -> {
                val menuHost = target as ToolbarMenuHost
                val callback = menuHost.windowCallback
                val menu = menuHost.obtainMenu()
                // Only a MenuBuilder can pause item-change dispatch, so any other Menu type is
                // rebuilt without pausing.
                val batchedMenu = menu as? MenuBuilder
                batchedMenu?.run {
                    stopDispatchingItemsChanged()
                }

                try {
                    menu.clear()
                    // If creating or preparing the options panel returns false, the menu is
                    // cleared again, so it ends up empty rather than partly filled.
                    if (!callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    // Dispatch is resumed in finally, so it restarts even when a callback throws.
                    batchedMenu?.run {
                        startDispatchingItemsChanged()
                    }
                }
            }
            20 -> (target as Activity).recreate()
            21 -> (target as TintableTextView).run {
                pendingState = null
                drawableStateChanged()
            }
            22 -> (target as Toolbar).showOverflowMenu()
            23 -> {
                val indicator = target as Indicator
                // State 1 cancels the running animator first, state 2 goes straight on, and any
                // other state leaves the indicator untouched.
                when (indicator.animationState) {
                    1 -> indicator.animator.cancel()
                    2 -> {
                    }
                    else -> return
                }
                indicator.run {
                    animationState = 3
                    animator.run {
                        // Animates from the current value down to 0 over 500 ms; animatedValue
                        // must be a Float or the cast fails.
                        setFloatValues(animatedValue as Float, 0.0f)
                        setDuration(500)
                        start()
                    }
                }
            }

            24 -> {
                val recyclerView = target as RecyclerView
                val itemAnimator = recyclerView.itemAnimator
                // Removals run first; moves and changes wait for them, additions wait for all of them.
                (itemAnimator as PendingItemAnimator?)?.run {
                    val removalsEmpty = pendingRemovals.isEmpty()
                    val movesPending = pendingMoves.isNotEmpty()
                    val changesPending = pendingChanges.isNotEmpty()
                    val additionsPending = pendingAdditions.isNotEmpty()
                    // When all four pending lists are empty, nothing is started.
                    if (!removalsEmpty || movesPending || additionsPending || changesPending) {
                        val removalIterator = pendingRemovals.iterator()
                        while (removalIterator.hasNext()) {
                            val viewHolder = removalIterator.next() as ViewHolderInfo
                            val holder = viewHolder.view
                            val animation = holder.animate()
                            // Each removal is recorded in removeAnimations and fades to alpha 0
                            // over removeDuration, with a listener that receives the holder and
                            // its animation.
                            removeAnimations.add(viewHolder)
                            animation.setDuration(removeDuration).alpha(0.0f)
                                .setListener(RemovalAnimatorListener(this, viewHolder, animation, holder)).start()
                        }
                        pendingRemovals.clear()
                        if (movesPending) {
                            val arrayList = ArrayList<MoveInfo>()
                            // Pending moves are copied into a batch kept in movesList, so the
                            // pending list can be cleared and refilled while this batch is still
                            // waiting or running.
                            arrayList.addAll(pendingMoves)
                            movesList.add(arrayList)
                            pendingMoves.clear()
                            val moves = AnimatorRunnable(this, arrayList, 0)
                            if (!removalsEmpty) {
                                // When removals were pending, moves start after removeDuration,
                                // posted on the first moved view; the batch is non-empty because
                                // movesPending was true.
                                arrayList[0].holder.view.postOnAnimationDelayed(moves, removeDuration)
                            } else {
                                moves.run()
                            }
                        }
                        if (changesPending) {
                            val arrayList2 = ArrayList<ChangeInfo>()
                            arrayList2.addAll(pendingChanges)
                            changesList.add(arrayList2)
                            pendingChanges.clear()
                            val changes = AnimatorRunnable(this, arrayList2, 1)
                            if (!removalsEmpty) {
                                // Changes use the same delay as moves, so after removals both
                                // batches start together.
                                arrayList2[0].holder.view.postOnAnimationDelayed(changes, removeDuration)
                            } else {
                                changes.run()
                            }
                        }
                        if (additionsPending) {
                            val arrayList3 = ArrayList<ViewHolderInfo>()
                            arrayList3.addAll(pendingAdditions)
                            additionsList.add(arrayList3)
                            pendingAdditions.clear()
                            val additions = AnimatorRunnable(this, arrayList3, 2)
                            if (removalsEmpty && !movesPending && !changesPending) {
                                additions.run()
                            } else {
                                // Additions wait for removals plus the longer of the move and
                                // change durations: with removeDuration 120, moveDuration 250 and
                                // changeDuration 300 the delay is 120 + 300 = 420 ms, and with no
                                // removals and only moves it is 250 ms.
                                var delay = if (removalsEmpty) 0L else removeDuration
                                delay += max(
                                    if (movesPending) moveDuration else 0L,
                                    if (changesPending) changeDuration else 0L
                                )
                                arrayList3[0].view.postOnAnimationDelayed(additions, delay)
                            }
                        }
                    }
                }
            }

            25 -> with(target as StaggeredGridLayoutManager) {
                // The gap check is package-private; the idle scroll state runs it.
                onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
            }
            26 ->
                with(target as BottomSheetHider) {
                    val bottomSheetBehavior = behavior
                    // isPosted is cleared first so that another settle can be posted while this
                    // one runs.
                    isPosted = false
                    bottomSheetBehavior.viewDragHelper.run {
                        // While the drag helper is still settling, settleTo keeps moving toward
                        // targetState; otherwise a behavior still in the settling state is set
                        // straight to targetState, and any other state is left alone.
                        when (this != null && isSettling()) {
                            true -> settleTo(targetState)
                            else -> when (bottomSheetBehavior.state == BottomSheetHider.Behavior.STATE_SETTLING) {
                                true -> bottomSheetBehavior.setStateInternal(targetState)
                                else -> Unit
                            }
                        }
                    }
                }
            else -> with(target as Connector) {
                // Locking on the connector stops two runs from both seeing connected as false and
                // connecting twice.
                synchronized(this) {
                    if (!connected) {
                        connect()
                    }
                }
            }
        }
    }
}
