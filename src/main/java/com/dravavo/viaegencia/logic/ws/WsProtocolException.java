/*
 * Describes a failed web-service exchange as an API error, an HTTP status error or a plain
 * message, and builds its message from whichever applies.
 */
package com.dravavo.viaegencia.logic.ws;

import java.io.IOException;

public class WsProtocolException extends IOException {

    private static final long serialVersionUID = 1L;
    /**
     * Sentinel meaning no HTTP status was given.
     */
    private static final int NO_VALUE = Integer.MIN_VALUE;

	private final String mMsg;
	private final int mHttpCode;
	private final WsError mApiError;
	
    public WsProtocolException(String msg, int httpCode, WsError apiError) {
    	mMsg = msg;
		mHttpCode = httpCode;
		mApiError = apiError;
    }

	public WsProtocolException(String msg) {
		this(msg, NO_VALUE, null);
	}

	public WsProtocolException(int httpStatus) {
		this(null, httpStatus, null);
	}

    public boolean isApiError () {
    	return mApiError != null;
    }
    
    public boolean isHttpError () {
    	return mHttpCode != NO_VALUE && mApiError == null;
    }
    
    public int getHttpStatus () {
    	return mHttpCode;
    }
    
    public WsError getApiError () {
    	return mApiError;
    }

    public String getApiErrorMessage() {
        return isApiError() ? mMsg : null;
    }

    @Override
	public String getMessage () {
		// The message is built here, not passed to IOException; status 500 gives "Server returned
		// wrong status code: 500", while API or plain errors return mMsg.
		return isHttpError() ? "Server returned wrong status code: " + mHttpCode : mMsg;
	}
}
