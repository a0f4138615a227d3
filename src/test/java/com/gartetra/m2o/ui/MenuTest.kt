package com.gartetra.m2o.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.BackendTest
import com.gartetra.m2o.R
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.menu.MenuFragment
import com.gartetra.m2o.ui.fragment.menu.SubMenuFragment
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import com.gartetra.m2o.waitFor
import it.solmevo.m2o.core.settings.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class MenuTest : BackendTest() {

    /** Starts after the tutorial and taps the player's menu button. */
    private fun openMenu(): MainActivity {
        // Saved before `launch`, so the start goes to the player rather than the tutorial.
        SettingsManager().saveTutorial(RuntimeEnvironment.getApplication())
        val activity = AppDriver.launch()
        AppDriver.waitForScreen<PlayerFragment>(activity).requireView().findViewById<View>(R.id.buttonMenu).performClick()
        AppDriver.waitForScreen<MenuFragment>(activity)
        return activity
    }

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View = waitFor {
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.textItemMenu).text == text }
    }

    @Test
    fun choosingAProgrammeShowsItInThePlayer() {
        val activity = openMenu()
        val menu = AppDriver.waitForScreen<MenuFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerMenu)
        // The on-air station first, then the stand-in's programmes and groups.
        row(menu, activity.getString(R.string.on_air))
        // `row` only searches the rows the list has laid out as children, so the wanted row must
        // be among those on screen.
        row(menu, "Pomeriggio Dance").performClick()

        val player = AppDriver.waitForScreen<PlayerFragment>(activity).requireView()
        // `takeIf` yields null until the title matches, which keeps `waitFor` retrying while the
        // player loads the chosen programme.
        waitFor { player.findViewById<TextView>(R.id.textPlayerTitle).text.takeIf { it == "Pomeriggio Dance" } }
    }

    @Test
    fun aGroupOpensItsSubMenuAndBack() {
        val activity = openMenu()
        val menu = AppDriver.waitForScreen<MenuFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerMenu)
        row(menu, "Notti in Consolle").performClick()

        val subMenu = AppDriver.waitForScreen<SubMenuFragment>(activity).requireView()
        assertEquals("Notti in Consolle", subMenu.findViewById<TextView>(R.id.textSubMenuTitle).text)
        // This only waits for the group's programme to appear in the sub-menu's list, without
        // tapping it.
        row(subMenu.findViewById(R.id.recyclerSubMenu), "Alba Elettronica")
        subMenu.findViewById<View>(R.id.buttonSubMenuBack).performClick()
        // The back button returns to the main menu rather than to the player.
        AppDriver.waitForScreen<MenuFragment>(activity)
    }
}
