/*
 * A serializable type with no fields or methods, so its instances carry no data.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

public class CommunityChooseArea implements Serializable {
}
