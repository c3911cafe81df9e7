/*
 * Value object for a service response status. It derives a type from the numeric code, stores
 * optional text and type strings, and may hold a login token. The type comes only from the code's
 * range, and any code outside the known ranges counts as an error.
 */
package com.dravavo.viaegencia.domain;

public final class ResponseStatus {
    
    public static final byte STATUS_TYPE_INFORMATION = 0;
    public static final byte STATUS_TYPE_WARNING = 1;
    public static final byte STATUS_TYPE_ERROR = 2;

    /**
     * The ranges are 1000 to 1999 for information, 2000 to 2999 for warning and 3000 to 3999 for
     * error.
     */
    public static final int MIN_STATUS_CODE = 1000;
    public static final int MAX_INFORMATION_STATUS_CODE = 1999;
    public static final int MAX_WARNING_STATUS_CODE = 2999;
    public static final int MAX_ERROR_STATUS_CODE = 3999;

    /**
     * Falls inside the error range, so a session-expired status is typed as an error.
     */
    public static final int SESSION_EXPIRED_STATUS_CODE = 3100;

    private final int mStatusCode;
    /** Should be checked agains null */
    private final String mStatusText;
    private final byte mStatusType;
    /** Should be checked agains null */
    private final String mStatusTypeString;
    
    /**
     * Set only by the four-argument constructor; it stays null for the other two constructors.
     */
    private String mLoginToken = null;
    
    public ResponseStatus(int statusCode, String statusText, String statusTypeString) {
        super();
        // Examples: 1500 gives information, 2500 gives warning and 3100 gives error; 999 and 4000
        // fall through to the final branch and are also treated as errors.
        if((MIN_STATUS_CODE <= statusCode) && (MAX_INFORMATION_STATUS_CODE >= statusCode)) {
            this.mStatusType = STATUS_TYPE_INFORMATION;
        } else if((MAX_INFORMATION_STATUS_CODE < statusCode) && (MAX_WARNING_STATUS_CODE >= statusCode)) {
            this.mStatusType = STATUS_TYPE_WARNING;
        } else if((MAX_WARNING_STATUS_CODE < statusCode) && (MAX_ERROR_STATUS_CODE >= statusCode)) {
            this.mStatusType = STATUS_TYPE_ERROR;
        } else { // out of range as error
            this.mStatusType = STATUS_TYPE_ERROR;
        }
        this.mStatusCode = statusCode;
        this.mStatusText = statusText;
        this.mStatusTypeString = statusTypeString;
    }

    /**
     * The status text and type string are both null with this constructor.
     */
    public ResponseStatus(int statusCode) {
        this(statusCode, null, null);
    }

    public ResponseStatus(int statusCode, String statusText,
            String statusTypeString, String loginToken) {
        this(statusCode, statusText, statusTypeString);
        // loginToken must not be null, since length() is called on it. An empty token is stored as
        // null, so getLoginToken reports no token.
        if (loginToken.length() == 0) {
            this.mLoginToken = null;
        } else {
            this.mLoginToken = loginToken;
        }
    }
    
    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public byte getStatusType() {
        return mStatusType;
    }

    public String getStatusTypeString() {
        return mStatusTypeString;
    }
    
    /**
     * @return null if there is no token in Status
     */
    public String getLoginToken() {
        return mLoginToken;
    }
    
}
