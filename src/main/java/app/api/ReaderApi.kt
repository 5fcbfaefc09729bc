/*
 * Declares the Retrofit call that fetches the catalogue JSON. The Single emits one parsed response
 * or an error.
 */
package app.api

import com.telnetro.reader.api.model.TelnetroCatalogueResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

/**
 * The catalogue service: one feed of sample books, relative to the catalogue base URL.
 */
interface ReaderApi {
    @GET("catalogue.json")
    fun getCatalogue(): Single<TelnetroCatalogueResponse>
}
