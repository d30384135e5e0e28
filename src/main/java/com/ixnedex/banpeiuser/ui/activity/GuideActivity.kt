/*
 * Shows the pages from GuideAdapter full screen in a ViewPager built in code, with no layout file.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.ixnedex.banpeiuser.ui.adapter.GuideAdapter

class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are set before super.onCreate, so the window is full screen from the start.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        val viewPager = ViewPager(this)
        setContentView(viewPager)
        // Keeps up to four pages on each side alive, so swiping does not rebuild them.
        viewPager.offscreenPageLimit = 4
        viewPager.adapter = GuideAdapter(this)
    }
}
