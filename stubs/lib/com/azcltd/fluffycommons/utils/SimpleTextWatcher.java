/*
 * Stand-in for the fluffycommons library (com.azcltd.fluffycommons), written for this project from
 * the app's calls: only the members the app uses. A TextWatcher whose methods do nothing, to
 * override the one needed.
 */
package com.azcltd.fluffycommons.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
