/*
 * Forwards a typed query to SearchActivity from the search button or the keyboard's search action,
 * and passes a successful outcome back to its own caller.
 */
package com.ixdarex.android.demo.search.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.locale.LocaleActivity
import com.ixdarex.android.demo.search.R

/**
 * The web source's search box. Hands the query and the pack's extras on to SearchActivity, and once
 * a sticker was added there (RESULT_OK with data) hands RESULT_OK back to the editor.
 */
class TenderMainActivity : LocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tender_main)
        val queryInput = findViewById<EditText>(R.id.tender_query)
        findViewById<View>(R.id.tender_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tender_search).setOnClickListener { search(queryInput.text.toString()) }
        queryInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(queryInput.text.toString())
            // Returning true only for the search action consumes that action, so other IME actions
            // keep their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    private fun search(query: String) {
        // A blank or whitespace-only query starts nothing.
        if (query.isBlank()) return
        val intent = Intent(this, SearchActivity::class.java)
        // Copies every extra of the launching intent so the pack's data reaches SearchActivity,
        // and KEY_QUERY is put afterwards, replacing any incoming value under that key.
        intent.putExtras(getIntent())
        intent.putExtra("KEY_QUERY", query)
        startActivityForResult(intent, SEARCH_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK && data != null) {
            // The result carries an empty Intent, so none of SearchActivity's returned data is
            // passed back.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    companion object {
        const val SEARCH_REQUEST = 987
    }
}
