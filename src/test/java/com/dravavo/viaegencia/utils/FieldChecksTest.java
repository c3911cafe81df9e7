/*
 * Checks EmailValidator and CommonUtilities.checkNullOrEmptyStrings as the forms use them. Valid
 * addresses need text on both sides of the at sign and a letters-only ending.
 */
package com.dravavo.viaegencia.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the log-in, register, forgot-credentials and contact forms make on their fields. */
public class FieldChecksTest {

	@Test
	public void emailNeedsSomethingBeforeAndAfterTheAtAndALetterDomainEnding() {
		assertTrue(EmailValidator.isValid("ole.hansen@example.com"));
		// Case does not matter in either part.
		assertTrue(EmailValidator.isValid("Ole.Hansen@Example.COM"));
		// A plus sign in the local part and extra subdomain levels are accepted.
		assertTrue(EmailValidator.isValid("kari+reise@mail.fjord.no"));
		assertFalse(EmailValidator.isValid(null));
		assertFalse(EmailValidator.isValid(""));
		assertFalse(EmailValidator.isValid("ole.hansen.example.com"));
		assertFalse(EmailValidator.isValid("@example.com"));
		assertFalse(EmailValidator.isValid("ole@example"));
		// A digit in the ending is rejected.
		assertFalse(EmailValidator.isValid("ole@example.c0m"));
		// Surrounding whitespace is not trimmed, so a trailing space fails.
		assertFalse(EmailValidator.isValid("ole@example.com "));
	}

	@Test
	public void requiredFieldsMustAllBeNonEmpty() {
		assertTrue(CommonUtilities.checkNullOrEmptyStrings("ole", "Passord1"));
		// Whitespace-only text counts as filled in.
		assertTrue(CommonUtilities.checkNullOrEmptyStrings(" ", "x"));
		assertFalse(CommonUtilities.checkNullOrEmptyStrings("ole", ""));
		// Any single null or empty argument makes the whole check false.
		assertFalse(CommonUtilities.checkNullOrEmptyStrings(null, "Passord1"));
		// A null array gives false instead of throwing.
		assertFalse(CommonUtilities.checkNullOrEmptyStrings((String[]) null));
	}
}
