package com.elravo.sdk.business.extendres;

import com.elravo.sdk.service.ServiceLocator;

import java.io.File;

/**
 * Where extend resources (server-delivered data files) live: one file per resource, named like
 * the resource, under files/noah_ads/extend_res.
 */
public class ExtendResPathUtil {

    public static String getResPath(String resName) {
        // resName is used as the file name as is, e.g. "a.json" gives
        // .../files/noah_ads/extend_res/a.json.
        return ServiceLocator.getApplicationContext().getFilesDir().getPath() + File.separator + "noah_ads"
                + File.separator + "extend_res" + File.separator + resName;
    }
}
