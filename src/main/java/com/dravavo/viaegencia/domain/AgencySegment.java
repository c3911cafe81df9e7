/*
 * Immutable segment that describes an agency office: name, code, address lines and phone, all
 * required to be non-null. The address is kept as an array and can be joined through
 * StringUtilities.concatenate with a comma or with the platform line separator. No status or date
 * is passed to Segment here.
 */
package com.dravavo.viaegencia.domain;

import com.dravavo.viaegencia.utils.StringUtilities;

public final class AgencySegment extends Segment {    
    private static final long serialVersionUID          = 1;
    private final String mSupplierName;
    private final String mSupplierCode;
    private final String[] mAddressLines;
    private final String mSupplierPhone;
    
    public AgencySegment(String supplierName, String supplierCode, String[] addressLines, String supplierPhone) {
        this.mSupplierName = supplierName;
        this.mSupplierCode = supplierCode;
        this.mAddressLines = addressLines;
        this.mSupplierPhone = supplierPhone;
        // The fields are set before the check, but a thrown exception discards the half-built
        // object.
        if ((supplierName == null) || (supplierCode == null) || (addressLines == null) || (supplierPhone == null)) {
            throw new IllegalArgumentException();
        }
    }
    
    public String getOfficeName() {
    	return mSupplierName;
    }
    
    public String getOfficeAmadeusCode() {
    	return mSupplierCode;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show in this segment.
     */
    public String[] getOfficeAddress() {
        return mAddressLines;
    }
    
    public String getFullOfficeAddress() {
        return StringUtilities.concatenate(", ", false, mAddressLines);
    }

    public String getOfficeAddressLines() {
        // Uses the platform line separator, giving one address line per text line.
        String separator = System.getProperty("line.separator");
        return StringUtilities.concatenate(separator, false, mAddressLines);
    }

    public String getOfficePhone() {
        return mSupplierPhone;
    }
    
    public byte getType() {
        return TYPE_AGENCY;
    }
}
