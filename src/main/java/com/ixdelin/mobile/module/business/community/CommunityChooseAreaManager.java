/*
 * Holds the currently chosen community area in one shared, lazily created instance. setChosenArea
 * stores the reference, and getChosenArea returns it, or null before any area is set.
 */
package com.ixdelin.mobile.module.business.community;

import com.ixdelin.mobile.module.business.models.CommunityChooseArea;

public class CommunityChooseAreaManager {

    private static CommunityChooseAreaManager instance;

    public static CommunityChooseAreaManager getInstance() {
        if (instance == null) {
            synchronized (CommunityChooseAreaManager.class) {
                // The second check inside the lock keeps two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new CommunityChooseAreaManager();
                }
            }
        }
        return instance;
    }

    private CommunityChooseArea chosenArea;

    public CommunityChooseArea getChosenArea() {
        return chosenArea;
    }

    public void setChosenArea(CommunityChooseArea chosenArea) {
        this.chosenArea = chosenArea;
    }
}
