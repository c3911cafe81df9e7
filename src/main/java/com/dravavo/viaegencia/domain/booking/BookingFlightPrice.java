/*
 * Holds one fare for a flight: an amount with its currency, booking class codes and fare bases,
 * agreement and price-type codes, a description, and flags for round trip and included credit card
 * fee. Equality and hashing use only the amount and the description.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

public class BookingFlightPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A whole number; the class does no scaling or rounding, and currency is carried separately.
     */
    private int amount;
    private String currency;
    private String[] classCodes;
    private String[] fareBasises;
    private String agreementCode;
    private String priceTypeCode;
    private String description;
    private boolean isRoundTrip;
    private boolean isCreditCardFeeIncluded;
    private String statusCode;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String[] getClassCodes() {
        return classCodes;
    }

    public void setClassCodes(String[] classCodes) {
        this.classCodes = classCodes;
    }

    public String[] getFareBasises() {
        return fareBasises;
    }

    public void setFareBasises(String[] fareBasises) {
        this.fareBasises = fareBasises;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
    }

    public String getPriceTypeCode() {
        return priceTypeCode;
    }

    public void setPriceTypeCode(String priceTypeCode) {
        this.priceTypeCode = priceTypeCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRoundTrip() {
        return isRoundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        isRoundTrip = roundTrip;
    }

    public boolean isCreditCardFeeIncluded() {
        return isCreditCardFeeIncluded;
    }

    public void setCreditCardFeeIncluded(boolean creditCardFeeIncluded) {
        isCreditCardFeeIncluded = creditCardFeeIncluded;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only amount and description take part, so fares that differ solely in class codes, currency,
     * agreement or status count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookingFlightPrice that = (BookingFlightPrice) o;

        if (amount != that.amount) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;

        return true;
    }

    /**
     * Built from the same two fields as equals. For example, amount 100 with a null description
     * gives 31 * 100 + 0 = 3100.
     */
    @Override
    public int hashCode() {
        int result = amount;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
