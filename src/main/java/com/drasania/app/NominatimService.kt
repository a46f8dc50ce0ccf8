/*
 * Sends a free-text place query to the search server on the IO dispatcher and maps the returned
 * JSON array into SearchResult values, asking for at most ten. The server root is read again on
 * every call, and the shared client allows five seconds each to connect and to read. Any
 * exception, including a timeout or malformed JSON, ends in an empty list.
 */
package com.drasania.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * Place search on Nominatim's JSON API. Every failure gives an empty list instead of a throw.
 */
object NominatimService {
    /** The search server's root comes from the drasania.nominatim.url setting, so runs can point it elsewhere. */
    private val BASE_URL get() = System.getProperty("drasania.nominatim.url") ?: "https://nominatim.openstreetmap.org"

    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    suspend fun search(query: String, originLat: Double?, originLon: Double?): List<SearchResult> = withContext(Dispatchers.IO) {
        try {
            val url = "$BASE_URL/search".toHttpUrl().newBuilder()
                .addQueryParameter("q", query)
                .addQueryParameter("format", "json")
                .addQueryParameter("limit", "10")
            // The box is sent only when both coordinates are given. With lat 10 and lon 20 it
            // reads 19.5,10.5,20.5,9.5, in the order west, north, east, south.
            if (originLat != null && originLon != null) {
                // A box of one degree around the origin ranks nearby places first without
                // excluding the rest.
                url.addQueryParameter("viewbox", "${originLon - 0.5},${originLat + 0.5},${originLon + 0.5},${originLat - 0.5}")
            }
            val request = Request.Builder().url(url.build()).header("User-Agent", "DrasaNia/1.0").build()
            // A response with no body gives an empty list, and use closes the response once its
            // text is read.
            val body = client.newCall(request).execute().use { it.body?.string() } ?: return@withContext emptyList()
            val places = JSONArray(body)
            (0 until places.length()).map { i ->
                val place = places.getJSONObject(i)
                // display_name, lat and lon must all be present, or the whole search falls to the
                // empty list. shortName is the text before the first comma, so "Quay 4, Harbour,
                // Town" gives "Quay 4".
                val displayName = place.getString("display_name")
                SearchResult(
                    displayName = displayName,
                    shortName = displayName.substringBefore(","),
                    lat = place.getDouble("lat"),
                    lon = place.getDouble("lon"),
                    type = place.optString("type", "place")
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
