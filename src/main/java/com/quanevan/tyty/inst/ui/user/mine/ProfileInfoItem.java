/*
 * Defines a profile row that extends UserInfoItem with a position index. Its constructor overloads
 * all funnel into the two base constructor forms. The overloads that take a callback enable the
 * arrow only when that callback is non-null.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import com.quanevan.tyty.inst.ui.user.info.cell.UserInfoItem;

public class ProfileInfoItem extends UserInfoItem {
    /**
     * Set only by the overloads that take _position; all others leave it at 0.
     */
    public int position;

    public ProfileInfoItem(String _title, String _value, boolean _enableArrow, int _position) {
        this(_title, _value, _enableArrow);
        position = _position;
    }

    public ProfileInfoItem(String _title, String _value, boolean _enableArrow, boolean _highlight, int _position) {
        this(_title, _value, _enableArrow, _highlight);
        position = _position;
    }

    public ProfileInfoItem(String _title, String _value, boolean _highlight, int _position, ItemCallback _callback) {
        // Passes _callback != null as the _enableArrow argument, so a null callback hides the
        // arrow.
        this(_title, _value, _callback != null, _highlight, _position);
        callback = _callback;
    }

    public ProfileInfoItem(String _title, String _value, boolean _highlight, ItemCallback _callback) {
        this(_title, _value, _callback != null, _highlight);
        callback = _callback;
    }

    public ProfileInfoItem(String _title, String _value, boolean _enableArrow) {
        super(_title, _value, _enableArrow, false);
    }

    public ProfileInfoItem(String _title, String _value, boolean _enableArrow, boolean _highlight) {
        super(_title, _value, _enableArrow, _highlight);
    }

    /**
     * Writes the inherited value field directly, letting the row be updated after construction.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
