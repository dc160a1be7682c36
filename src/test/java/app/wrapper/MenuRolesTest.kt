package app.wrapper

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.PopupWindow
import androidx.appcompat.widget.ActionMenuPresenter
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import app.actionbar.ToolbarActionBar
import app.menu.MenuBuilder
import app.menu.MenuCallback
import app.widget.MenuItemClickListener
import co.median.android.startApp
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuRolesTest {
    private val activity = startApp()
    private val context: Context = activity
    /**
     * Callback names in the order they were called, shared by all helpers in a test.
     */
    private val calls = mutableListOf<String>()
    private val menu = MenuBuilder(context, recorder("menu"))
    private val item: MenuItem = menu.add("item")

    private fun recorder(name: String) = object : MenuCallback {
        override fun onMenuModeChange(menu: MenuBuilder) { calls += "$name.onMenuModeChange" }
        // Never handles a selection.
        override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem) = false
    }

    /**
     * Records prepare and select calls; handles decides whether selection stops at this provider.
     */
    private fun provider(name: String, handles: Boolean) = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {}
        override fun onPrepareMenu(menu: Menu) { calls += "$name.prepare" }
        override fun onMenuItemSelected(item: MenuItem): Boolean { calls += "$name.select"; return handles }
    }

    // A toolbar with an action menu whose overflow popup shows or not.
    private fun toolbar(overflowShowing: Boolean) = Toolbar(context).apply {
        menuView = ActionMenuView(context)
        menuView.presenter = ActionMenuPresenter()
        if (overflowShowing) {
            // Shown on the decor view so the overflow popup really counts as showing.
            menuView.presenter.overflowPopup = PopupWindow(View(context), 10, 10)
            menuView.presenter.overflowPopup.showAtLocation(activity.window.decorView, 0, 0, 0)
        }
    }

    @Test
    fun menuModeChangeReachesTheCallback() {
        menu.changeMenuMode()
        assertEquals(listOf("menu.onMenuModeChange"), calls)
    }

    @Test
    fun toolbarActionBarOpensOrClosesThePanel() {
        // Records each Window.Callback call with its first argument and answers true to every
        // boolean method.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Window.Callback::class.java)) { _, method, args ->
            calls += "${method.name}(${args?.first()})"
            if (method.returnType == Boolean::class.javaPrimitiveType) true else null
        } as Window.Callback
        // With the overflow hidden, a mode change prepares panel 0 and opens menu 108; with it
        // showing, it only closes panel 108.
        MultiWrapper(4, ToolbarActionBar(toolbar(false), callback)).onMenuModeChange(menu)
        assertEquals(listOf("onPreparePanel(0)", "onMenuOpened(108)"), calls)
        calls.clear()
        MultiWrapper(4, ToolbarActionBar(toolbar(true), callback)).onMenuModeChange(menu)
        assertEquals(listOf("onPanelClosed(108)"), calls)
        // Item selection through the toolbar action bar is never handled here.
        assertFalse(MultiWrapper(4, ToolbarActionBar(toolbar(false), callback)).onMenuItemSelected(menu, item))
    }

    @Test
    fun actionMenuViewHandsOnToItsCallback() {
        val view = ActionMenuView(context)
        // With no callback set, the mode change does nothing and does not throw.
        MultiWrapper(9, view).onMenuModeChange(menu)
        view.menuBuilderCallback = recorder("callback")
        MultiWrapper(9, view).onMenuModeChange(menu)
        assertEquals(listOf("callback.onMenuModeChange"), calls)
    }

    @Test
    fun toolbarMenuGoesToProvidersThenTheNestedCallback() {
        val bar = toolbar(false)
        // Both providers are prepared in order, and then the nested view's callback is called.
        bar.menuHost.menuProviders.addAll(listOf(provider("p1", false), provider("p2", false)))
        bar.menuBuilderCallback = MultiWrapper(9, ActionMenuView(context).apply { menuBuilderCallback = recorder("nested") })
        MultiWrapper(0, bar).onMenuModeChange(menu)
        assertEquals(listOf("p1.prepare", "p2.prepare", "nested.onMenuModeChange"), calls)
        calls.clear()
        // While the overflow popup shows, no provider or callback is called.
        val showing = toolbar(true).apply { menuHost.menuProviders.add(provider("p1", false)) }
        MultiWrapper(0, showing).onMenuModeChange(menu)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun actionMenuItemGoesToProvidersInOrderThenTheClickListener() {
        val bar = Toolbar(context)
        bar.onMenuItemClickListener = MenuItemClickListener { calls += "click"; true }
        val view = ActionMenuView(context).apply { onMenuItemClickListener = MultiHelper(bar) }
        // Selection stops at the first provider that handles it, so p3 is never asked and the
        // click listener is not called.
        bar.menuHost.menuProviders.addAll(listOf(provider("p1", false), provider("p2", true), provider("p3", true)))
        assertTrue(MultiWrapper(9, view).onMenuItemSelected(menu, item))
        assertEquals(listOf("p1.select", "p2.select"), calls)
        calls.clear()
        // With no providers, the toolbar's click listener handles the item.
        bar.menuHost.menuProviders.clear()
        assertTrue(MultiWrapper(9, view).onMenuItemSelected(menu, item))
        assertEquals(listOf("click"), calls)
    }
}
