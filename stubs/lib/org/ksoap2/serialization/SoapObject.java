/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. An XML element with child elements: its properties, in order,
 * duplicate names allowed. Values are Strings, Booleans, SoapObjects (request) or SoapPrimitives
 * and SoapObjects (reply).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** Puts the index-th property's name into the given info. */
    public void getPropertyInfo(int index, PropertyInfo info) {
        info.name = names.get(index);
    }

    /** The value of the first property of that name, or a NullSoapObject when there is none. */
    public Object safeGetProperty(String name) {
        int index = names.indexOf(name);
        return index < 0 ? NullSoapObject.INSTANCE : values.get(index);
    }

    /** "" for an empty element, else name{child=value; ...}. */
    @Override
    public String toString() {
        // An element with no children prints as nothing here, while ksoap2's SoapObject prints it
        // as name{}.
        if (values.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
