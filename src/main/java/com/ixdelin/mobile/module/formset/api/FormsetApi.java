/*
 * Retrofit declaration of the formset list endpoint; where is sent as given, so callers must
 * percent-encode it beforehand.
 */
package com.ixdelin.mobile.module.formset.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FormsetApi {
    @GET("formset/formsets")
    Call<MaxResponse<FormsetInfo>> getFormsets(@Query("order") String order, @Query(value = "where", encoded = true) String where);
}
