/*
 * Holds a user name and a language code. Both must be non-null, or the constructor throws naming
 * the first missing one.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestCredentials {

    @SuppressWarnings("unused")
    private String userName;
    @SuppressWarnings("unused")
    private String languageCode;

    public JsonRequestCredentials(final String userName, final String languageCode) {
        super();
        ConvertUtils.checkRequired(userName, "userName");
        ConvertUtils.checkRequired(languageCode, "languageCode");
        this.userName = userName;
        this.languageCode = languageCode;
    }
}
