/*
 * A Parcelable.Creator that rebuilds AdjustmentActivity.FragmentTag objects from a Parcel; the
 * untyped interface methods hand off to typed helpers.
 */
package com.ixrino.android.smartdimmer;

import android.os.Parcel;
import android.os.Parcelable;

class FragmentTagCreator implements Parcelable.Creator {
    FragmentTagCreator() {
    }

    public AdjustmentActivity.FragmentTag createTag(Parcel parcel) {
        // Reading is done by FragmentTag's Parcel constructor, which has to read fields in the
        // same order they were written.
        return new AdjustmentActivity.FragmentTag(parcel);
    }

    /**
     * Returns an array of size slots, all null.
     */
    public AdjustmentActivity.FragmentTag[] newTagArray(int size) {
        return new AdjustmentActivity.FragmentTag[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTag(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newTagArray(size);
    }
}
