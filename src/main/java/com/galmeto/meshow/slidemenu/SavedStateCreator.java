package com.galmeto.meshow.slidemenu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for SlidMenu.SavedState. It rebuilds a state from a Parcel and gives the
 * framework typed arrays of the requested size.
 */
final class SavedStateCreator
  implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new SlidMenu.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new SlidMenu.SavedState[size];
    }
}
