/*
 * Shows a two-column staggered grid of GIF search results for a query taken from the launching
 * intent. onCreate reads the pack and image extras, wires the views and adapter, and starts the
 * first search. The scroll listener requests further pages, and SearchDataSourceImpl reports back
 * through showResults or showError, which fill the adapter, store the next-page key and clear
 * loadingMore. Picking a suggestion restarts the screen with the new query. A crop result that
 * returns with data closes this screen with RESULT_OK.
 */
package com.ixdarex.android.demo.search.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.intent.IntentExtras
import app.locale.LocaleActivity
import app.recycler.GifRvItem
import app.search.adapter.GifSearchAdapter
import app.search.source.SearchDataSource
import app.search.source.impl.SearchDataSourceImpl
import app.search.suggestions.SuggestionsView
import app.search.view.SearchView
import app.util.CollectionUtils
import app.util.LayoutManagerUtils
import com.ixdarex.android.core.model.IGif
import com.ixdarex.android.core.model.impl.Result
import com.ixdarex.android.core.response.impl.GifsResponse
import com.ixdarex.android.demo.search.R
import com.ixdarex.android.demo.search.adapter.rvitem.GifRVItem
import com.ixdarex.android.demo.search.widget.TenorStaggeredGridLayoutManager
import ralnodor.stickersforwhatsapp.views.cropimageactivity.CropImageActivity

class SearchActivity : LocaleActivity(), SearchView {

    private var searchInput: TextView? = null

    private var resultsList: RecyclerView? = null

    private var backButton: ImageView? = null

    private var adapter: GifSearchAdapter? = null

    private var layoutManager: TenorStaggeredGridLayoutManager? = null

    private var presenter: SearchDataSource? = null

    private var query: String? = null

    private var loadingMore: Boolean = false

    /**
     * Page cursor: it is reset to empty for each fresh search and replaced by response.getNext()
     * after each page arrives.
     */
    private var nextKey: String = ""

    /**
     * packId, imagePosition and imageType are copied from the launching intent and passed on
     * unchanged to CropImageActivity and to any suggestion search.
     */
    public var packId: String = ""
        private set

    public var imagePosition: Int = 0
        private set

    public var imageType: String = ""
        private set

    /**
     * All extras are read in one try. If the pack id is missing, the !! throws, so imageType
     * is never read and keeps its default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a)
        try {
            // 44 is used only when the intent has no position extra.
            imagePosition = getIntent().getIntExtra(IntentExtras.imagePositionKey, 44)
            packId = getIntent().getStringExtra(IntentExtras.packIdKey)!!
            imageType = getIntent().getStringExtra(IntentExtras.imageTypeKey)!!

        } catch (e:Exception) {}

        searchInput = findViewById<TextView>(R.id.d)
        resultsList = findViewById<RecyclerView>(R.id.c)
        backButton = findViewById<ImageView>(R.id.b)
        backButton!!.setOnClickListener { onBackClick(it) }
        // The trim drops leading and trailing characters up to and including space. With no usable
        // query the method returns before the presenter, adapter and scroll listener exist, so the
        // list stays empty.
        query = intent.getStringExtra("KEY_QUERY")?.trim { it <= ' ' }
        if (!TextUtils.isEmpty(query)) {
            searchInput!!.text = query
        } else {
            return
        }
        // The activity passes itself as the SearchView, so the data source reports through
        // showResults and showError below.
        presenter = SearchDataSourceImpl(this)
        adapter = GifSearchAdapter(this)
        // Opens a new search for the suggestion, passes along the same source extras and the
        // awaited result, and finishes this screen.
        adapter?.setSuggestionClickListener(object : SuggestionsView.OnSuggestionClickListener {
            override fun onSuggestionClick(position: Int, query: String, suggestion: String) {

                val intent = Intent(this@SearchActivity, SearchActivity::class.java)
                intent.putExtra("KEY_QUERY", suggestion)
                intent.putExtra(IntentExtras.imagePositionKey, imagePosition)
                intent.putExtra(IntentExtras.packIdKey, packId)
                intent.putExtra(IntentExtras.imageTypeKey, imageType)
                // FLAG_ACTIVITY_FORWARD_RESULT hands the new screen's result to whoever started
                // this one, so finishing right away does not lose the awaited result.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                finish()


            }
        })
        adapter?.setQuery(query)
        // The two spans set here also feed the load-more threshold in the scroll listener.
        layoutManager = TenorStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        resultsList!!.adapter = adapter
        resultsList!!.layoutManager = layoutManager
        resultsList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // scrolling vertically && has not reached bottom
                if (dy > 0) {
                    val totalItemCount = recyclerView.layoutManager!!.itemCount
                    // Find last visible item
                    val lastVisibleItem: Int = LayoutManagerUtils.findLastVisibleItem(layoutManager!!)
                    val spanCount: Int = LayoutManagerUtils.getSpanCount(recyclerView.layoutManager)
                    // Fetches the next page once the last visible item is within three rows of the
                    // end. With 2 spans and 40 items, this fires when lastVisibleItem reaches 34.
                    // loadingMore blocks repeat requests until showResults or showError clears it.
                    if (!loadingMore && totalItemCount <= lastVisibleItem + spanCount * 3) {
                        loadingMore = true
                        performSearch(query!!, true)
                    }
                }
            }
        })
        // The first load uses append false, which clears the adapter and the cursor first.
        performSearch(query!!, false)
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Perform the search query
     */
    private fun performSearch(query: String, append: Boolean) {
        // A fresh search resets the cursor and empties the adapter. A page request keeps both and
        // continues from nextKey.
        if (!append) {
            nextKey = ""
            adapter!!.clearList()
            adapter!!.clear()
        }
        if (!TextUtils.isEmpty(query)) {
            // Sends the query with the current cursor, and append tells the data source whether
            // this is a follow-up page.
            presenter!!.search(query, 18, nextKey, append)
        }
    }

    fun openCropActivity(path: String) {
        // Request code 998 ties the crop result to the check in onActivityResult.
        try {
            val intent = Intent(this, CropImageActivity::class.java)
            intent.putExtra(IntentExtras.pathKey, path)
            intent.putExtra(IntentExtras.imagePositionKey, imagePosition)
            intent.putExtra(IntentExtras.packIdKey, packId)
            intent.putExtra(IntentExtras.imageTypeKey, imageType)
            startActivityForResult(intent, 998)
        } catch (e: Exception) {}
    }

    fun showCropDialog(path: String) {
        try {
            // Hides the keyboard before the dialog appears; a failure here does not stop the
            // dialog.
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(searchInput?.windowToken, 0)
        } catch (e: Exception) {}
        try {
            val dialogPackage = "ralnodor.stickersforwhatsapp"
            // The dialog class is loaded only when the other package is signed with the same key
            // as this app; otherwise nothing is shown.
            if (packageManager.checkSignatures(packageName, dialogPackage) != PackageManager.SIGNATURE_MATCH) {
                return
            }
            // CONTEXT_INCLUDE_CODE gives a class loader for the other package's code. The class is
            // created with its no-argument constructor and must be a DialogFragment, or the cast
            // throws and the catch below ends the method.
            val fragment = createPackageContext(dialogPackage, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY).classLoader
                .loadClass("ralnodor.stickersforwhatsapp.utils.gifutils.GifCropDialogFragment")
                .newInstance() as DialogFragment
            val bundle = Bundle()
            // The chosen path reaches the dialog under the argument key imageUri.
            bundle.putString("imageUri", path)
            fragment.arguments = bundle
            fragment.show(supportFragmentManager, "Name")
        } catch (e: Exception) {}
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a crop result that carries data closes this screen. A result with null data leaves
        // the search open.
        if (requestCode == 998) {
            if (data != null) {
                try {
                    val returnIntent = Intent()
                    returnIntent.putExtra("string_value","I am a string Value")
                    setResult(RESULT_OK, returnIntent)
                    finish()


                } catch (e: Exception) {}
            }
        }
    }


    /**
     * After a failed page request the existing items stay; only a failed fresh search shows the
     * load error.
     */
    override fun showError(err: Error, append: Boolean) {
        loadingMore = false
        if (!append) {
            adapter!!.showLoadError()
        }
    }

    override fun getContext(): Context {
        return baseContext
    }

    override fun showResults(response: GifsResponse, append: Boolean) {
        // The cursor is stored with each page, so the next scroll request continues after the
        // items just added.
        nextKey = response.getNext()
        adapter!!.addItems(buildRvItems(response.getResults()), append)
        loadingMore = false
    }

    companion object {
        /**
         * Wraps each result as a GIF row item tagged with its index in this response; null or
         * empty input gives an empty list. With three results, the items get relative positions 0,
         * 1 and 2.
         */
        private fun buildRvItems(results: List<Result?>?): List<GifRvItem?> {
            val items: MutableList<GifRvItem?> = ArrayList<GifRvItem?>()
            if (CollectionUtils.isEmpty(results)) {
                return items
            }
            for (i in results!!.indices) {
                items.add(GifRVItem(GifSearchAdapter.TYPE_GIF, results.get(i) as IGif).setRelativePosition(i))
            }
            return items
        }
    }
}
