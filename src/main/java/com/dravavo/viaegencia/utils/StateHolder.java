/*
 * Packs up to 31 on/off flags into one int, flag pos living at bit 1 << pos; set writes a flag, is
 * reads it.
 */
package com.dravavo.viaegencia.utils;

public class StateHolder {
    private int mState = 0;

    public void set(int pos, boolean value) {
        check(pos);

        final int bit = 1 << pos;
        if (value) {
            mState |= bit;
        } else {
            mState &= ~bit;
        }
    }

    public boolean is(int pos) {
        check(pos);
        int bit = 1 << pos;
        return (mState & bit) == bit;
    }

    private void check(int pos) {
        if (pos < 0 || pos >= 31) {
            throw new IllegalArgumentException("pos argument should be within [0,31]");
        }
    }
}
