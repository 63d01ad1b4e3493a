/*
 * Turns Limited Data Use for Meta Audience Network on or off according to a CCPA flag.
 */
package com.renririo.applovinaddons;

import com.facebook.ads.AdSettings;

public class FanLduHelper {
    public static void SetCCPAOptions(boolean applicable, boolean optOutFromSales) {
        if (applicable) {
            // Opting out passes 0 for both geography arguments; otherwise 1 and 1000.
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, optOutFromSales ? 0 : 1, optOutFromSales ? 0 : 1000);
        } else {
            AdSettings.setDataProcessingOptions(new String[]{});
        }
    }
}
