/*
 * Retrofit endpoints for store categories in a given order, a paged and ordered store list
 * filtered by a JSON where, and one store by id.
 */
package com.ixdelin.mobile.module.store.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StoreApi {
    @GET("store/categories")
    Call<MaxResponse<StoreCategory>> getCategories(@Query("order") String order);

    /**
     * The where value is sent without further encoding.
     */
    @GET("store/stores")
    Call<MaxResponse<Store>> getStores(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("store/stores/{id}")
    Call<Store> getStore(@Path("id") String id);
}
