package com.telnetro.reader

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.reader.ui.CatalogueFragment
import app.reader.ui.CatalogueListItem
import app.reader.ui.LoadingItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Starts the app the way Android does, under Robolectric: the manifest's application, then its
 * launcher activity; prints the texts on screen and writes a screenshot to target/. Run by the
 * README's start commands (not part of `mvn test`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /** The app as shipped: the manifest's application runs until the SDK licence check refuses it. */
    @Test
    @Config(application = Application::class)
    fun shipped() {
        try {
            println("Started ${startManifestApplication().javaClass.name}")
        } catch (e: RuntimeException) {
            println("The application stopped in onCreate: ${e.javaClass.simpleName}: ${e.message}")
            println("The process ends here, so no activity starts and nothing is on screen.")
            return
        }
        showLauncher()
    }

    /** The same start behind the licence check (see [BehindLicenceCheckApp]). */
    @Test
    @Config(application = BehindLicenceCheckApp::class)
    fun behindLicenceCheck() {
        showLauncher()
    }

    /**
     * The same start with the add button's catalogue sheet opened: prints its rows, read from the
     * catalogue at -Dcatalogue_base_url (README: the stand-in catalogue server).
     */
    @Test
    @Config(application = BehindLicenceCheckApp::class)
    fun catalogue() {
        val activity = showLauncher()
        activity.findViewById<View>(R.id.activity_bookshelf_fab).performClick()
        fun sheet() = activity.supportFragmentManager.findFragmentByTag("BookSearchBottomSheet") as CatalogueFragment?
        // Loaded: the feed's rows or the error row replace the loading row.
        waitFor(30_000) { sheet()?.adapter?.items?.let { items -> items.isNotEmpty() && items.none { it is LoadingItem } } == true }
        println("The catalogue sheet (${PreferenceManager.getDefaultSharedPreferences(activity).getString("catalogue_base_url", null)}):")
        printTexts(sheet()!!.requireView())
        sheet()!!.adapter.items.filterIsInstance<CatalogueListItem>().forEach { println("  ${it.title}: cover ${it.coverUrl}, book ${it.sourceUrl}") }
    }

    private fun showLauncher(): AppCompatActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(AppCompatActivity::class.java)
        val activity = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("On screen (${activityClass.simpleName}):")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/${activityClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        return activity
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        else if (view is TextView && !view.hint.isNullOrBlank()) println("  (${view.hint})")
        else if (view !is ViewGroup && !view.contentDescription.isNullOrBlank()) println("  [${view.contentDescription}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        /**
         * Creates the manifest's application as Android does when the process starts: the class
         * named in the manifest, attached to the app's context, then the manifest's content
         * providers, then its onCreate (which throws what it throws). Robolectric itself hosts a
         * plain application meanwhile.
         */
        fun startManifestApplication(): Application {
            val context = RuntimeEnvironment.getApplication()
            val manifest = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                .newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
            fun Element.android(attribute: String) = getAttributeNS("http://schemas.android.com/apk/res/android", attribute)
            fun className(name: String) = if (name.startsWith(".")) context.packageName + name else name
            val application = manifest.getElementsByTagName("application").item(0) as Element
            val app = Instrumentation.newApplication(Class.forName(className(application.android("name"))), context)
            val providers = manifest.getElementsByTagName("provider")
            for (i in 0 until providers.length) {
                val provider = providers.item(i) as Element
                Robolectric.buildContentProvider(Class.forName(className(provider.android("name"))).asSubclass(ContentProvider::class.java))
                    .create(provider.android("authorities"))
            }
            app.onCreate()
            return app
        }
    }
}
