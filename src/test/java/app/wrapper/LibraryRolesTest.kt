package app.wrapper

import android.content.Context
import android.graphics.Insets
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.recyclerview.widget.RecyclerView
import app.graphics.InsetValues
import app.recycler.ItemLayoutParams
import app.recycler.LayoutManager
import app.shape.CornerSize
import app.shape.RelativeCornerSize
import app.shape.ShapeDrawable
import app.shape.ShapeModel
import app.view.ChildViewsLambda
import app.view.WindowInsetsWrapper
import co.median.android.jbwjewa.R
import co.median.android.MainActivity
import com.google.android.material.navigation.NavigationView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryRolesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun loadCompositionParsesEachFormatAndKeepsAGoodDownload() {
        // The same animation JSON is offered plain, gzipped and zipped.
        val json = context.resources.openRawResource(R.raw.splash_animation).readBytes()
        val gzip = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(json) } }.toByteArray()
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("a.json")); it.write(json) }
        }.toByteArray()
        val dir = File(context.cacheDir, "lottie")
        val cache = MultiWrapper(MultiHelper(dir), null)
        // Returns the parsed composition, or null when parsing fails.
        fun load(url: String, bytes: ByteArray, type: String?, key: String?) =
            cache.loadComposition(context, url, ByteArrayInputStream(bytes), type, key).value

        assertNotNull(load("https://x.org/a.json", json, null, "a"))
        assertTrue(File(dir, "lottie_cache_httpsxorgajson.json").exists())
        assertFalse(File(dir, "lottie_cache_httpsxorgajson.temp.json").exists())
        // Gzip with no content type is read and kept with a .gz suffix; "?v=1" adds "v1" to the
        // name.
        assertNotNull(load("https://x.org/b.tgs?v=1", gzip, null, "b"))
        assertTrue(File(dir, "lottie_cache_httpsxorgbtgsv1.gz").exists())
        // A zip is read from its content type, with no cache key.
        assertNotNull(load("https://x.org/c", zip, "application/zip", null))
        // Broken JSON gives null, and the download stays under its temp name.
        assertNull(load("https://x.org/d.json", "{".toByteArray(), "application/json", "d"))
        assertTrue(File(dir, "lottie_cache_httpsxorgdjson.temp.json").exists())
    }

    @Test
    fun calendarItemStyle() {
        // The style gives a 4 px corner on a 50 by 50 box. Resource id 0 and a negative inset both
        // throw IllegalArgumentException.
        val style = MultiWrapper.fromStyleRes(context, R.style.CalendarItem)
        assertEquals(4f, (style.target as ShapeModel).cornerSize.getCornerSize(RectF(0f, 0f, 50f, 50f)))
        assertThrows(IllegalArgumentException::class.java) { MultiWrapper.fromStyleRes(context, 0) }
        assertThrows(IllegalArgumentException::class.java) { MultiWrapper(null, null, null, 0, null, Rect(0, -1, 0, 0)) }
    }

    @Test
    fun negateOffsetShrinksAllButRelativeSizes() {
        // Absolute sizes lose half the stroke width, 10 - 4 / 2 = 8; a relative size comes back as
        // the same object.
        val stroke = MultiWrapper(0, ShapeDrawable().apply { strokeWidth = 4f })
        val relative = RelativeCornerSize(0.5f)
        assertSame(relative, stroke.negateOffset(relative))
        assertEquals(8f, stroke.negateOffset(CornerSize { 10f }).getCornerSize(RectF()))
    }

    @Test
    fun providerFactoryPassesThroughAsProxies() {
        // The proxies answer only getSupportedFeatures and getStatics; every other call gives
        // null, so no converter is returned.
        val statics = InvocationHandler { _, method, _ -> if (method.name == "getVariationsHeader") "v1" else null }
        val factory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewProviderFactoryBoundaryInterface::class.java)) { _, method, _ ->
            when (method.name) {
                "getSupportedFeatures" -> arrayOf("FEATURE")
                "getStatics" -> statics
                else -> null
            }
        }
        val wrapper = MultiWrapper(0, factory)
        assertArrayEquals(arrayOf("FEATURE"), wrapper.webViewFeatures)
        assertEquals("v1", wrapper.statics.variationsHeader)
        assertNull(wrapper.webkitToCompatConverter)
    }

    @Test
    fun navigationViewInsets() {
        val nav = NavigationView(context)
        var headerInsets: WindowInsets? = null
        nav.presenter.headerLayout.setOnApplyWindowInsetsListener { _, insets -> headerInsets = insets; insets }
        val insets = WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 20, 3, 40)).build()
        val result = MultiWrapper(0, nav).onApplyWindowInsets(nav, WindowInsetsWrapper(insets))
        assertEquals(Rect(1, 20, 3, 40), nav.insets)
        assertEquals(listOf(20, 40), listOf(nav.presenter.menuView.paddingTop, nav.presenter.menuView.paddingBottom))
        assertEquals(insets, headerInsets)
        assertEquals(InsetValues.NONE, result.impl.systemInsets)
        assertTrue(nav.willNotDraw())

        // Once the header has a child, the menu's top padding drops to 0 while the bottom still
        // follows the insets, here 50.
        nav.presenter.headerLayout.addView(View(context))
        val taller = WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 30, 0, 50)).build()
        MultiWrapper(0, nav).onApplyWindowInsets(nav, WindowInsetsWrapper(taller))
        assertEquals(listOf(0, 50), listOf(nav.presenter.menuView.paddingTop, nav.presenter.menuView.paddingBottom))
    }

    @Test
    fun emojiExclusionStopsAtTheMatchingSpan() {
        val exclude = MultiWrapper(0, "abc")
        val rasterizer = TypefaceEmojiRasterizer().apply { cache = 9 }
        assertTrue(exclude.handleEmoji("xabcx", 0, 3, rasterizer))
        assertEquals(9, rasterizer.cache)
        assertFalse(exclude.handleEmoji("xabcx", 1, 4, rasterizer))
        assertEquals(5, rasterizer.cache)
        assertSame(exclude, exclude.result)
    }

    @Test
    fun recyclerBoundsAndRemoval() {
        // Start is the left padding 5, end is 100 - 7 = 93. The child spans 20 - 4 decor - 2
        // margin = 14 to 30 + 6 decor + 3 margin = 39.
        val detached = mutableListOf<View>()
        val list = object : RecyclerView(context) {
            override fun onChildDetachedFromWindow(child: View) { detached += child }
        }
        list.setPadding(5, 0, 7, 0)
        val child = View(context)
        list.addView(child, ItemLayoutParams(10, 10).apply {
            leftMargin = 2; rightMargin = 3; decorInsets.set(4, 0, 6, 0)
        })
        val bounds = MultiWrapper(0, LayoutManager(list))
        list.layout(0, 0, 100, 50)
        child.layout(20, 0, 30, 10)
        assertEquals(listOf(5, 93), listOf(bounds.parentStart, bounds.parentEnd))
        assertEquals(listOf(14, 39), listOf(bounds.getChildStart(child), bounds.getChildEnd(child)))
        assertSame(child, bounds.getChildAt(0))
        // Removal goes through the list, so its detach callback sees the child.
        MultiWrapper(0, list).removeChildAt(0)
        assertEquals(0, list.childCount)
        assertEquals(listOf(child), detached)
    }

    @Test
    fun softKeyboard() {
        // The activity is given window focus before the editor asks for the keyboard.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val editor = EditText(activity)
        activity.setContentView(editor)
        val imm = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        MultiWrapper(0, editor).focusEditor()
        // Idled so any posted focus or keyboard request runs before the checks.
        shadowOf(activity.mainLooper).idle()
        assertTrue(editor.isFocused)
        assertTrue(imm.isSoftInputVisible)
        MultiWrapper(0, editor).hideKeyboard()
        assertFalse(imm.isSoftInputVisible)
        // With no view, hiding the keyboard must not throw.
        MultiWrapper(0, null).hideKeyboard()
    }

    @Test
    fun childViewsAreTheViewThenEachDescendantOnce() {
        val leaf = View(context)
        val inner = FrameLayout(context).apply { addView(leaf) }
        val first = View(context)
        val root = LinearLayout(context).apply { addView(first); addView(inner) }
        assertEquals(listOf(root, first, inner, leaf), ChildViewsLambda(root).invoke().toList())
        assertEquals(listOf(leaf), ChildViewsLambda(leaf).invoke().toList())
    }
}
