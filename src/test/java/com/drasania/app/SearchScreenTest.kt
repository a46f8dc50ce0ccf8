/*
 * Drives SearchActivity against the local search server: typing, waiting for a result row, picking
 * it, and checking the extras it finishes with and the history kept in drasania_prefs. search()
 * opens a fresh activity with an origin and records its controller for tearDown. setUp clears the
 * preferences, so every test starts with no history.
 */
package com.drasania.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import localserver.LocalServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    /**
     * Kept so that tearDown can destroy every activity, since one test opens eleven.
     */
    private val controllers = mutableListOf<ActivityController<SearchActivity>>()
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("drasania_prefs", 0)

    @Before
    fun setUp() {
        LocalServers.start()
        // commit writes synchronously, so the history is gone before the first activity reads it.
        prefs.edit().clear().commit()
    }

    @After
    fun tearDown() = controllers.forEach { it.destroy() }

    private fun search(): SearchActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("origin_lat", 48.8566).putExtra("origin_lon", 2.3522)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).also { controllers.add(it) }.setup().get()
    }

    private fun SearchActivity.rows(): RecyclerView = findViewById<RecyclerView>(R.id.recyclerResults)!!.apply {
        // A RecyclerView binds no rows until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition gives null.
        measure(0, 0); layout(0, 0, 1000, 2000)
    }

    private fun SearchActivity.type(text: String) {
        findViewById<EditText>(R.id.searchInput).setText(text)
        // Moves the looper clock 400 ms, so that delayed work posted after typing gets its chance
        // to run.
        idle(400)
    }

    private fun SearchActivity.pick(query: String): Intent {
        type(query)
        // History rows show until the results come; a result row names the place searched for.
        awaitUntil {
            rows().findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<TextView>(R.id.tvResultAddress)?.text?.contains(query) == true
        }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent
    }

    @Test
    fun searchDebouncesReturnsThePickAndKeepsHistory() {
        val screen = search()
        screen.type("Lo")
        assertEquals(0, screen.rows().adapter!!.itemCount)
        val result = screen.pick("Louvre")
        assertEquals(48.8606, result.getDoubleExtra("dest_lat", 0.0), 1e-9)
        assertEquals(2.3376, result.getDoubleExtra("dest_lon", 0.0), 1e-9)
        assertEquals("Louvre Museum", result.getStringExtra("dest_name"))

        val again = search()
        // A new activity reads the saved history: the header shows, and the first row is the place
        // just picked.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.historyHeader).visibility)
        val row = again.rows().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Louvre Museum", row.findViewById<TextView>(R.id.tvResultName).text.toString())

        again.type("zzzz-nowhere")
        awaitUntil { again.findViewById<View>(R.id.tvNoResults).visibility == View.VISIBLE }
        again.findViewById<View>(R.id.btnClearSearch).performClick()
        assertEquals("", again.findViewById<EditText>(R.id.searchInput).text.toString())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.historyHeader).visibility)

        again.findViewById<View>(R.id.btnClearHistory).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.historyHeader).visibility)
        // Clearing stores an empty JSON array rather than removing the key.
        assertEquals("[]", prefs.getString("search_history", null))

        again.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun historyDropsDuplicatesAndKeepsTheTenNewest() {
        val places = listOf("Eiffel", "Louvre", "Gare du Nord", "Notre", "Brandenburg", "Hauptbahnhof", "Big Ben",
            "King's", "Colosseum", "Sagrada", "Eiffel")
        for (place in places) search().pick(place)
        val history = prefs.getString("search_history", null)!!
        // Pulls the shortName values out of the stored JSON in their stored order, newest first.
        val names = Regex("\"shortName\":\"([^\"]+)\"").findAll(history).map { it.groupValues[1] }.toList()
        assertEquals(10, names.size)
        assertEquals("Eiffel Tower", names[0])
        assertEquals(1, names.count { it == "Eiffel Tower" })
        assertEquals("Louvre Museum", names.last())
    }
}
