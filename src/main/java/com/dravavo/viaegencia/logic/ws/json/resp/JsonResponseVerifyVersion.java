/*
 * Turns a version-check response into an AppUpdateInfo. It copies the force flag, the availability
 * flag, the target version, the message and the download URL unchanged. The two flags are
 * primitives, so a missing flag reads as false.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.AppUpdateInfo;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponseVerifyVersion implements Convertable<AppUpdateInfo> {

    private boolean forceUpgrade, upgradeAvailable;
    private String upgradeVersion, upgradeMessage, upgradeURL;

    @Override
    public AppUpdateInfo convert() throws ParseException {
        final AppUpdateInfo info = new AppUpdateInfo();
        info.setForce(forceUpgrade);
        info.setAvailable(upgradeAvailable);
        info.setVersion(upgradeVersion);
        info.setMessage(upgradeMessage);
        info.setUrl(upgradeURL);
        return info;
    }

}
