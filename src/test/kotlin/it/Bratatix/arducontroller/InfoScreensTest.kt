/*
 * Exercises the information screens with Robolectric: the scheme list with its detail in one-pane
 * and two-pane layouts, the About pager with its three tab fragments, the FAQ list and the
 * other-apps screen. Each test clicks views found by id and reads the result from the intent the
 * shadow activity recorded, the latest dialog, or views inside the pager's fragments. The main
 * looper is idled after each step so that fragments have their views before they are read.
 */
package it.Bratatix.arducontroller

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import adapter.TabsAdapter
import it.Bratatix.arducontroller.activity.ActivityAbout
import it.Bratatix.arducontroller.activity.ActivityDettaglioSchema
import it.Bratatix.arducontroller.activity.ActivityFaq
import it.Bratatix.arducontroller.activity.ActivitySchemi
import it.Bratatix.arducontroller.activity.FragmentDettaglioSchema
import it.Bratatix.arducontroller.utils.Lingue
import it.lannono.allapplicationx.ActivityAllApps
import it.lannono.arducontroller.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Wiring schemes, About with its credits and translations pages, FAQ and other apps. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    /**
     * Runs every queued main-looper task so fragment views and dialog callbacks exist before they
     * are inspected.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pre-order depth-first search that returns the first view, root included, that is an instance
     * of cls, or null; used to reach a view that has no known id.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    @Test
    fun schemeListOpensDetail() {
        val schemi = Robolectric.buildActivity(ActivitySchemi::class.java).setup().get()
        val list = schemi.findViewById<ListView>(R.id.listView)
        // The list has 8 entries; position 2 is the rele scheme.
        assertEquals(8, list.adapter.count)
        list.performItemClick(null, 2, 0)
        val intent = shadowOf(schemi).nextStartedActivity
        assertEquals(ActivityDettaglioSchema::class.java.name, intent.component!!.className)
        // The detail screen receives the title as a string resource id in the int extra "nome";
        // the default 0 would mean the extra is missing.
        assertEquals(R.string.rele, intent.getIntExtra("nome", 0))

        val detail = Robolectric.buildActivity(ActivityDettaglioSchema::class.java, intent).setup().get()
        assertEquals(schemi.getString(R.string.rele), detail.supportActionBar!!.title)
        val image = detail.findViewById<ImageView>(R.id.schemaImageView)
        // createdFromResId tells which drawable resource the image was loaded from.
        assertEquals(R.drawable.schema_rele, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun twoPaneSchemesShowDetailBeside() {
        val schemi = Robolectric.buildActivity(ActivitySchemi::class.java).setup().get()
        idle()
        assertTrue(schemi.twoPane)
        val fragment = schemi.supportFragmentManager.findFragmentById(R.id.container) as FragmentDettaglioSchema
        val image = fragment.requireView().findViewById<ImageView>(R.id.schemaImageView)
        // With nothing tapped yet, the pane shows schema_hc_06.
        assertEquals(R.drawable.schema_hc_06, shadowOf(image.drawable).createdFromResId)
        // In two-pane mode a tap replaces the fragment in the container instead of starting an
        // activity; the new fragment's "drawable" argument names the image.
        schemi.findViewById<ListView>(R.id.listView).performItemClick(null, 1, 0)
        idle()
        val next = schemi.supportFragmentManager.findFragmentById(R.id.container)!!
        assertEquals(R.drawable.schema_led, next.requireArguments().getInt("drawable"))
    }

    /**
     * Returns the activity and its pager adapter, whose fragments list gives access to each tab's
     * views.
     */
    private fun about(): Pair<ActivityAbout, TabsAdapter> {
        val about = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        idle()
        val pager = about.findViewById<ViewPager>(R.id.pager)
        return about to pager.adapter as TabsAdapter
    }

    @Test
    fun aboutTabsAndContactPath() {
        val (about, adapter) = about()
        // Titles in pager order, one per page the adapter reports.
        assertEquals(listOf("About", "Credits", "Translations"), (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val page = adapter.fragments[0].requireView()
        assertTrue(page.findViewById<TextView>(R.id.app_textview).text.startsWith("ArduController v"))

        // The contact button opens a dialog: the positive button leads to the FAQ, the neutral one
        // to a mail chooser.
        page.findViewById<View>(R.id.contattaButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(ActivityFaq::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)

        page.findViewById<View>(R.id.contattaButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        val chooser = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the mail intent in EXTRA_INTENT; this typed getParcelableExtra
        // overload is the API 33 form.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto", mail.data!!.scheme)
        // The mailto URI is percent-encoded, so it is decoded before searching for text containing
        // a space.
        assertTrue(Uri.decode(mail.data.toString()).contains("ArduController FREE"))
    }

    @Test
    fun creditsOpenLicenceDialog() {
        val (about, adapter) = about()
        // Moving the pager to page 1 and idling makes sure the credits fragment has its view.
        about.findViewById<ViewPager>(R.id.pager).currentItem = 1
        idle()
        val rows = adapter.fragments[1].requireView().findViewById<LinearLayout>(R.id.layout_librerie)
        // One row per listed library, three in all.
        assertEquals(3, rows.childCount)
        assertEquals("Commons Net:", rows.getChildAt(0).findViewById<TextView>(R.id.nomeTextView).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.licenzaTextView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val web = find(dialog.window!!.decorView, WebView::class.java)!!
        // The licence text is loaded into a WebView inside the dialog via loadDataWithBaseURL; the
        // shadow keeps the data of the last such call.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Apache License"))
    }

    @Test
    fun translationsTableListsEveryLanguageSorted() {
        val (about, adapter) = about()
        about.findViewById<ViewPager>(R.id.pager).currentItem = 2
        idle()
        val table = adapter.fragments[2].requireView().findViewById<TableLayout>(R.id.layout_traduzioni)
        val languages = (0 until table.childCount).map {
            table.getChildAt(it).findViewById<TextView>(R.id.linguaTextView).text.toString()
        }
        // The table must have exactly one row per Lingue entry, ordered by sorted language name.
        assertEquals(Lingue.values.map { it.language }.sorted(), languages)
        // The row is looked up by language name, so the check does not depend on where it lands in
        // the sorted order.
        val italian = table.getChildAt(languages.indexOf("Italian"))
        assertEquals("Paolo Rossetti", italian.findViewById<TextView>(R.id.traduttoreTextView).text.toString())
    }

    @Test
    fun faqListsEntries() {
        val faq = Robolectric.buildActivity(ActivityFaq::class.java).setup().get()
        // The list has no id here; it is taken as the first child of the content view.
        val list = faq.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // English FAQ of the Huawei build: the pro-key entry is left out
        assertEquals(6, list.adapter.count)
        // A row is built from the adapter; text1 holds the question.
        val row = list.adapter.getView(0, null, list)
        assertEquals("What Arduino configuration is required to use ArduController?",
            row.findViewById<TextView>(android.R.id.text1).text.toString())
        // text2 of row 1 holds the answer text.
        val store = list.adapter.getView(1, null, list).findViewById<TextView>(android.R.id.text2).text.toString()
        assertTrue(store.contains("Huawei AppGallery account."))
    }

    @Test
    fun otherAppsCardOpensStore() {
        // With "store_is_huawei" set to true, the card's link points to the AppGallery host.
        val apps = Robolectric.buildActivity(ActivityAllApps::class.java,
            Intent().putExtra("store_is_huawei", true)).setup().get()
        val card = apps.findViewById<View>(R.id.card_raspcontroller)
        assertEquals(apps.getString(R.string.app_raspcontroller), card.findViewById<TextView>(R.id.nome_textview).text.toString())
        // Clicking the card's inner clickable layout starts a VIEW intent, which the shadow
        // records.
        card.findViewById<View>(R.id.clickable_layout).performClick()
        val intent = shadowOf(apps).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("appgallery.huawei.com", intent.data!!.host)
    }
}
