/*
 * Pairs a token with a traveller built from a profile id. The constructor rejects a null for
 * either, checking the token first.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestDestination {

    @SuppressWarnings("unused")
    private final String token;
    @SuppressWarnings("unused")
    private final JsonRequestTravellerObj traveller;

    public JsonRequestDestination(final String token, final String profileId) {
        super();
        ConvertUtils.checkRequired(token, "token");
        ConvertUtils.checkRequired(profileId, "profileId");
        this.token = token;
        this.traveller = new JsonRequestTravellerObj(profileId);
    }
}
