/*
 * Shows an animated splash screen, then opens the main or login screen. onCreate applies the saved
 * night-mode preference, hides the system bars and starts startSplashAnimation. That method runs
 * one coroutine in lifecycleScope: the icon, pulse rings, name and progress bar animate together,
 * then after 800 ms the whole root fades out over 300 ms. The next screen depends on whether
 * FirebaseAuth has a signed-in user at that moment, and the launching intent's data is passed on
 * to it.
 */
package com.drasania.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.drasania.app.databinding.ActivitySplashBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply theme preference
        val darkMode = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
            .getBoolean("dark_mode", true)
        // Set before super.onCreate so the chosen night mode is in place when the theme and views
        // are created; a missing preference counts as dark.
        AppCompatDelegate.setDefaultNightMode(
            if (darkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )

        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        auth = FirebaseAuth.getInstance()

        // Full immersive: hide status and navigation bars
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )

        startSplashAnimation()
    }

    private fun startSplashAnimation() {
        // Initial state — all invisible
        binding.logoIcon.alpha = 0f
        binding.logoIcon.scaleX = 0.3f
        binding.logoIcon.scaleY = 0.3f
        binding.appName.alpha = 0f
        binding.appName.translationY = 40f
        binding.loadingBar.alpha = 0f
        binding.pulseRing1.alpha = 0f
        binding.pulseRing2.alpha = 0f

        // Animators run asynchronously, so the start calls below return at once and the icon, text
        // and bar animations overlap from time zero; only the delay calls set the order. The
        // coroutine is tied to the activity's lifecycle, so it is cancelled along with any pending
        // navigation if the activity is destroyed first.
        lifecycleScope.launch {
            // Step 1 — Icon springs in with overshoot
            val iconAnim = AnimatorSet()
            iconAnim.playTogether(
                ObjectAnimator.ofFloat(binding.logoIcon, "alpha", 0f, 1f).apply {
                    duration = 200
                },
                ObjectAnimator.ofFloat(binding.logoIcon, "scaleX", 0.5f, 1f).apply {
                    duration = 300
                    interpolator = OvershootInterpolator(1.2f)
                },
                ObjectAnimator.ofFloat(binding.logoIcon, "scaleY", 0.5f, 1f).apply {
                    duration = 300
                    interpolator = OvershootInterpolator(1.2f)
                }
            )
            iconAnim.start()

            // Pulse rings start expanding
            animatePulseRing(binding.pulseRing1, 0)
            // Ring 2 starts 50 ms after ring 1, which gives two staggered one-second pulses.
            animatePulseRing(binding.pulseRing2, 50)

            // Step 2 — Logo text fades + slides up
            val textAnim = AnimatorSet()
            textAnim.playTogether(
                ObjectAnimator.ofFloat(binding.appName, "alpha", 0f, 1f).apply {
                    duration = 200
                },
                ObjectAnimator.ofFloat(binding.appName, "translationY", 20f, 0f).apply {
                    duration = 200
                    interpolator = AccelerateDecelerateInterpolator()
                }
            )
            textAnim.start()

            // Step 3 — Loading bar appears + fills
            binding.loadingBar.alpha = 1f
            // Filling from 0 to 100 over 700 ms ends just before the 800 ms wait below runs out.
            val progressAnim = ObjectAnimator.ofInt(binding.loadingProgress, "progress", 0, 100).apply {
                duration = 700
                interpolator = AccelerateDecelerateInterpolator()
            }
            progressAnim.start()

            // Step 4 (800ms) — Fade out everything
            delay(800)
            val fadeOut = AnimatorSet()
            fadeOut.playTogether(
                ObjectAnimator.ofFloat(binding.root, "alpha", 1f, 0f).apply {
                    duration = 300
                }
            )
            fadeOut.start()

            delay(300)
            // This is checked after 1100 ms of delays, so it reflects the sign-in state at
            // navigation time rather than at launch.
            val targetActivity = if (auth.currentUser != null) MainActivity::class.java else LoginActivity::class.java
            val intent = Intent(this@SplashActivity, targetActivity)
            // Copies the launching intent's data URI so that a deep link reaches the next screen.
            intent.data = this@SplashActivity.intent.data
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // Removes the splash from the back stack so that Back does not return to it.
            finish()
        }
    }

    /**
     * Runs in its own coroutine so the caller is not suspended by the delay; the ring fades from
     * 0.6 to 0 while growing from 0.5 to 2.5 times its size over one second.
     */
    private fun animatePulseRing(ring: android.view.View, delayMs: Long) {
        lifecycleScope.launch {
            delay(delayMs)
            val anim = AnimatorSet()
            anim.playTogether(
                ObjectAnimator.ofFloat(ring, "alpha", 0.6f, 0f).apply { duration = 1000 },
                ObjectAnimator.ofFloat(ring, "scaleX", 0.5f, 2.5f).apply { duration = 1000 },
                ObjectAnimator.ofFloat(ring, "scaleY", 0.5f, 2.5f).apply { duration = 1000 }
            )
            anim.start()
        }
    }
}
