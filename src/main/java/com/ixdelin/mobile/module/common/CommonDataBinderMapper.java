package com.ixdelin.mobile.module.common;

import com.chad.library.DataBinderMapperImpl;

/**
 * Data binding mapper of module common: like the library's, it has no binding layouts.
 */
public class CommonDataBinderMapper extends DataBinderMapperImpl {
}
