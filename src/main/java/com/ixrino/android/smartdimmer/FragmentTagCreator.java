package com.ixrino.android.smartdimmer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AdjustmentActivity.FragmentTag. The untyped overrides only delegate to
 * the typed helpers.
 */
class FragmentTagCreator implements Parcelable.Creator {
    FragmentTagCreator() {
    }

    public AdjustmentActivity.FragmentTag createTag(Parcel parcel) {
        return new AdjustmentActivity.FragmentTag(parcel);
    }

    /**
     * Returns an array of i slots, all null.
     */
    public AdjustmentActivity.FragmentTag[] newTagArray(int i) {
        return new AdjustmentActivity.FragmentTag[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTag(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTagArray(i);
    }
}
