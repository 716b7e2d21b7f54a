package com.pelvatec.pixel.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle

// The launcher: leads into MainActivity, which shows the splash until the app is ready.
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val main = Intent(this, MainActivity::class.java)
        intent?.extras?.let { main.putExtras(it) }
        startActivity(main)
        finish()
    }
}
