/*
 * Lets the user search for a place and returns the chosen place's coordinates to the caller. When
 * the field is empty it shows a saved history of past picks instead of results. Text changes go
 * through the TextWatcher into a cancellable coroutine that calls performSearch. performSearch
 * refills the results list the adapter displays. Because history is shown through that same list,
 * picks from either source pass through addToHistory and onResultSelected. History is kept as JSON
 * in shared preferences.
 */
package com.drasania.app

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drasania.app.databinding.ActivitySearchBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySearchBinding
    private lateinit var adapter: SearchResultsAdapter
    /**
     * Shared by reference with SearchResultsAdapter, so every change here must be followed by a
     * notify call; it holds either search hits or a copy of the history.
     */
    private val results = mutableListOf<SearchResult>()
    /**
     * Most recent pick first, at most 10 entries, deduplicated by displayName.
     */
    private val searchHistory = mutableListOf<SearchResult>()

    private var originLat: Double? = null
    private var originLon: Double? = null
    private var searchJob: Job? = null
    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply theme
        val isDarkMode = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
            .getBoolean("dark_mode", true)
        // Night mode is set before super.onCreate and inflation so the inflated views pick up the
        // chosen theme; the stored flag defaults to dark.
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        )

        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        // Must run before showHistoryIfEmpty at the end of onCreate, or the first screen would
        // show no history.
        loadSearchHistory()

        // Origin coordinates passed to the search; 0.0 means none was given
        originLat = intent.getDoubleExtra("origin_lat", 0.0).takeIf { it != 0.0 }
        originLon = intent.getDoubleExtra("origin_lon", 0.0).takeIf { it != 0.0 }

        setupRecyclerView()
        setupSearchInput()
        setupBackButton()
        setupHistoryActions()
        animateEntrance()

        // Auto-focus search input
        binding.searchInput.requestFocus()

        // Show history if no search text
        showHistoryIfEmpty()
    }

    private fun setupRecyclerView() {
        // History entries shown in the list go through this same callback, so picking one again
        // moves it to the front.
        adapter = SearchResultsAdapter(results) { result ->
            // Add to history before returning
            addToHistory(result)
            onResultSelected(result)
        }
        binding.recyclerResults.apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = this@SearchActivity.adapter
            itemAnimator = DefaultItemAnimator()
        }
    }

    private fun setupSearchInput() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim() ?: ""
                searchJob?.cancel()

                if (query.isEmpty()) {
                    showHistoryIfEmpty()
                } else {
                    binding.historyHeader.visibility = View.GONE
                    // Queries of one or two characters clear the list without searching; typing
                    // "pa" shows nothing, while "par" schedules a search.
                    if (query.length < 3) {
                        clearResults()
                        return
                    }
                    // The 400 ms delay debounces typing: typing "pari" within 400 ms of "par"
                    // cancels the first job, so only "pari" is searched; lifecycleScope also
                    // cancels the job when the activity is destroyed.
                    searchJob = lifecycleScope.launch {
                        delay(400) // debounce
                        performSearch(query)
                    }
                }
            }
        })

        binding.btnClearSearch.setOnClickListener(SearchClickListener(this, 1))
    }

    private fun setupBackButton() {
        binding.btnBack.setOnClickListener(SearchClickListener(this, 2))
    }

    private fun setupHistoryActions() {
        binding.btnClearHistory.setOnClickListener(SearchClickListener(this, 0))
    }

    /**
     * The list is replaced as a whole, and the no-results text appears only when the service
     * returns an empty list.
     */
    private suspend fun performSearch(query: String) {
        binding.searchProgress.visibility = View.VISIBLE
        binding.tvNoResults.visibility = View.GONE

        val newResults = NominatimService.search(query, originLat, originLon)

        binding.searchProgress.visibility = View.GONE
        results.clear()
        results.addAll(newResults)
        adapter.notifyDataSetChanged()

        if (results.isEmpty()) {
            binding.tvNoResults.visibility = View.VISIBLE
        }
    }

    private fun showHistoryIfEmpty() {
        val text = binding.searchInput.text
        clearResults()
        // Only an empty field with stored history shows the history; any text, even a short query,
        // hides the header.
        if (text.isNullOrEmpty() && searchHistory.isNotEmpty()) {
            results.clear()
            results.addAll(searchHistory)
            adapter.notifyDataSetChanged()
            binding.historyHeader.visibility = View.VISIBLE
        } else {
            binding.historyHeader.visibility = View.GONE
        }
    }

    private fun clearResults() {
        results.clear()
        adapter.notifyDataSetChanged()
        binding.tvNoResults.visibility = View.GONE
    }

    private fun addToHistory(result: SearchResult) {
        // Remove duplicate if exists
        searchHistory.removeAll { it.displayName == result.displayName }

        // Keep at most 10 items
        searchHistory.add(0, result)
        // Adding an eleventh entry drops the oldest one at the end.
        if (searchHistory.size > 10) {
            searchHistory.removeAt(searchHistory.size - 1)
        }
        saveSearchHistory()
    }

    private fun loadSearchHistory() {
        val json = prefs.getString("search_history", null)
        if (json != null) {
            // TypeToken keeps the generic element type so Gson builds SearchResult objects; with
            // no stored key the history stays empty.
            val type = object : TypeToken<List<SearchResult>>() {}.type
            val history = gson.fromJson<List<SearchResult>>(json, type)
            searchHistory.clear()
            searchHistory.addAll(history)
        }
    }

    private fun saveSearchHistory() {
        val json = gson.toJson(searchHistory)
        prefs.edit().putString("search_history", json).apply()
    }

    private fun onResultSelected(result: SearchResult) {
        // The caller gets these three extras with RESULT_OK; displayName and type are not
        // returned.
        val resultIntent = Intent().apply {
            putExtra("dest_lat", result.lat)
            putExtra("dest_lon", result.lon)
            putExtra("dest_name", result.shortName)
        }
        setResult(RESULT_OK, resultIntent)
        finishWithAnimation()
    }

    private fun animateEntrance() {
        binding.searchCard.translationY = -100f
        binding.searchCard.alpha = 0f
        binding.searchCard.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    private fun finishWithAnimation() {
        finish()
        // Called right after finish so the fade replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        finishWithAnimation()
    }

    companion object {
        // ── Handlers that SearchClickListener calls ──────

        @JvmStatic
        fun onClearSearchClicked(activity: SearchActivity, view: View) {
            activity.binding.searchInput.text?.clear()
            activity.showHistoryIfEmpty()
        }

        @JvmStatic
        fun onBackClicked(activity: SearchActivity, view: View) = activity.finishWithAnimation()

        @JvmStatic
        fun onClearHistoryClicked(activity: SearchActivity, view: View) {
            // Saves the now empty list so the history stays cleared on the next launch.
            activity.searchHistory.clear()
            activity.saveSearchHistory()
            activity.clearResults()
            activity.binding.historyHeader.visibility = View.GONE
        }
    }
}
