/*
 * Resolves the launcher activity from the package manager's launch intent and fully sets it up. It
 * then advances the main looper two seconds and builds whichever activity the splash started,
 * using that same intent. Finally it walks that screen's view tree depth first, printing each
 * visible TextView's text, or its hint in brackets when the text is empty.
 */
package com.drasania.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import localserver.LocalServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (see README): starts the stand-in servers, launches the manifest's launcher
 * activity as Android does, lets the splash finish and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        println("Stand-in servers at " + LocalServers.start())
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        // If the splash has started nothing within these two seconds, nextStartedActivity is null,
        // and assigning it to the non-null Intent throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next: Intent = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: " + screen.javaClass.simpleName)
        printTexts(screen.window.decorView)
    }

    private fun printTexts(view: View) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            println("  " + (if (view.text.isNotEmpty()) view.text else "[" + view.hint + "]"))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
