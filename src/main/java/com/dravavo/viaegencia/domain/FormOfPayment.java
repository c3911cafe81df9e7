/*
 * Holds a payment code and the card's leading digits as plain strings, filled by setters after the
 * default constructor.
 */
package com.dravavo.viaegencia.domain;

import java.io.Serializable;

/**
 * The traveller's form of payment. Kept inside the stored booking traveller, so it is
 * Serializable.
 */
public final class FormOfPayment implements Serializable {

	/**
	 * Kept fixed, since the object is serialized inside a stored traveller.
	 */
	private static final long serialVersionUID = 1L;

	private String mCode;
	/**
	 * Leading digits of the card, sent with the price request so fees can be worked out.
	 */
	private String mCcBin;

	public void setCode(String code) {
		mCode = code;
	}

	public String getCcBin() {
		return mCcBin;
	}

	public void setCcBin(String ccBin) {
		mCcBin = ccBin;
	}
}
