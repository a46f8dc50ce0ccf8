/*
 * Two Robolectric tests. The first feeds linear-acceleration events to MotionCuesView and checks
 * that its private horizontal offset moves against the push. The second runs MergedSpecFlow over
 * ProviderGroups of scripted providers and records what reaches the SpecStateListener.
 */
package com.drasania.app

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import app.routing.flow.MergedSpecFlow
import app.routing.flow.NeutralState
import app.routing.flow.SpecStateListener
import app.routing.flow.SpecState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.runBlocking
import model.TaskSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSensor
import registry.ProviderGroup

@RunWith(RobolectricTestRunner::class)
class MotionAndFlowTest {
    @Test
    fun motionCuesDriftAgainstTheAcceleration() {
        ShadowChoreographer.setPaused(true) // the grid redraws every frame
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val sensors = activity.getSystemService(SensorManager::class.java)
        // The sensor is added so that enabling the view has a linear-acceleration sensor to
        // register for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION))
        // Robolectric's activities hold no display, which the view reads each frame; a display
        // context has one.
        val display = activity.getSystemService(android.hardware.display.DisplayManager::class.java)
            .getDisplay(android.view.Display.DEFAULT_DISPLAY)
        val view = MotionCuesView(activity.createDisplayContext(display))
        view.enable(true)
        assertTrue(shadowOf(sensors).hasListener(view))
        val linear = sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)!!
        // Thirty pushes of +3 on x, each followed by a 16 ms frame, should drive posX below zero.
        repeat(30) {
            view.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(linear).setValues(floatArrayOf(3f, 0f, 0f)).build())
            idle(16)
        }
        // posX is private, so reflection reads it.
        val posX = MotionCuesView::class.java.getDeclaredField("posX").apply { isAccessible = true }
        assertTrue(posX.getFloat(view) < 0f)
        view.enable(false)
        assertEquals(View.GONE, view.visibility)
        assertTrue(!shadowOf(sensors).hasListener(view))
        controller.destroy()
    }

    /**
     * Claims a spec only when applies is true, then sends its states in the given order.
     */
    private class Provider(val applies: Boolean, vararg val states: SpecState) : ProviderGroup.Provider {
        override fun appliesTo(spec: TaskSpec) = applies
        override suspend fun emitStates(scope: ProducerScope<SpecState>) = states.forEach { scope.send(it) }
    }

    private object Busy : SpecState
    private object Blocked : SpecState

    @Test
    fun theFirstNonNeutralStateIsForwardedOncePerChange() = runBlocking {
        val spec = TaskSpec()
        val heard = mutableListOf<SpecState>()
        // The listener also checks that the spec passed back is the same instance.
        val target = SpecStateListener { state, s -> assertTrue(s === spec); heard += state }
        val group = ProviderGroup(listOf(
            Provider(true, NeutralState),
            Provider(true, Busy, Busy),
            Provider(false, Blocked)
        ))
        // Only applying providers run: one Busy is forwarded though two were sent, Blocked never
        // arrives, and Busy is the last state heard.
        MergedSpecFlow(group, spec, target).run()
        assertEquals(listOf<SpecState>(Busy), heard.filter { it != NeutralState })
        assertEquals(Busy, heard.last())

        heard.clear()
        // With no providers, NeutralState is the only state reported.
        MergedSpecFlow(ProviderGroup(emptyList()), spec, target).run()
        assertEquals(listOf<SpecState>(NeutralState), heard)
    }
}
