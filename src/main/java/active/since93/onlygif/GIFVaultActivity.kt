/*
 * Shows the GIF files kept in the app's external GIF storage folder in a one-column list, with
 * native ads mixed in, and shows an empty-state view when nothing is left to display. onCreate
 * sets up the toolbar and list, scans the folder recursively through FileUtils, reverses the scan
 * order and hands the result to setRecyclerViewAdapter. That method lets AdUtils insert ads before
 * building the GIFAdapter. The companion startActivity opens this screen and logs an analytics
 * event.
 */
package active.since93.onlygif

import active.since93.onlygif.adapter.GIFAdapter
import active.since93.onlygif.utils.AdUtils
import active.since93.onlygif.utils.CommonUtils
import active.since93.onlygif.utils.FileUtils
import active.since93.onlygif.utils.hideView
import active.since93.onlygif.utils.showView

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

class GIFVaultActivity : AppCompatActivity() {
    private lateinit var context: Context
    /**
     * Holds GIF model objects as Any?; it is set inside readGIFsFromStorage and again from its
     * return value in onCreate, so it must not be read before onCreate runs.
     */
    private lateinit var gifList: MutableList<Any?>

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, GIFVaultActivity::class.java)
            context.startActivity(intent)

            // The event is logged on the caller's context right after the launch is requested, not
            // when the screen actually appears.
            CommonUtils.setupEventAnalytics(
                FirebaseAnalytics.getInstance(context),
                "open_gif_vault"
            )
        }
    }

    //LIFECYCLE METHODS
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_bar_main)
        context = this

        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! throws if the app_bar_main layout has no view with this id.
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.gif_vault)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.recyclerViewGIFs)!!
        // A span count of 1 makes the grid behave as a single vertical column.
        recyclerView.layoutManager = GridLayoutManager(context, 1)

        gifList = readGIFsFromStorage()
        // reverse works in place, so the gifList field, which points to this same list, is
        // reordered too.
        gifList.reverse()
        setRecyclerViewAdapter(gifList)
    }

    /**
     * Reads all GIFs from the app's external GIF storage directory.
     */
    private fun readGIFsFromStorage(): MutableList<Any?> {
        var rootPath = CommonUtils.getExternalGIFStorageDirectory()
        var rootFile = File(rootPath)
        val filePaths: MutableList<Any?> = FileUtils.getAllGIFFiles(rootFile)
        // Setting the field here is a side effect; onCreate then assigns the same list again from
        // the return value.
        gifList = filePaths
        return filePaths
    }

    private fun setRecyclerViewAdapter(gifList: MutableList<Any?>) {
        // The empty-state decision below uses the list returned by AdUtils, not the raw list of
        // GIFs.
        val gifTemplateList = AdUtils.addNativeAds(context, gifList)
        val clEmptyView: ConstraintLayout = findViewById<ConstraintLayout>(R.id.clEmptyView)!!
        if (gifTemplateList.isEmpty()) {
            clEmptyView.showView()
        } else {
            clEmptyView.hideView()
        }
        val adapter = GIFAdapter(context, gifTemplateList)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerViewGIFs)
        recyclerView.adapter = adapter
    }

    fun shareGIF(location: String) {
        CommonUtils.shareGIF(context, location)
    }
}
