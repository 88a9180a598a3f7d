/*
 * Retrofit endpoints for a page of reservation items, chosen by skip, limit, an order string and a
 * JSON where filter, and for one category by id.
 */
package com.ixdelin.mobile.module.reverse.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReserveService {
    /**
     * The where value is sent as given, so callers URL-encode it first.
     */
    @GET("reserve/items")
    Call<MaxResponse<ReserveItem>> getReserveItems(@Query("mallId") String mallId, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("reserve/categories/{id}")
    Call<ReserveCategory> getCategory(@Path("id") String id);
}
