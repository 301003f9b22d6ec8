/*
 * Rebuilds an ActivityTransition from a safe-parcel payload of two int fields, ids 1 and 2, passed
 * to the constructor in id order. Other ids are skipped, and absent ones stay 0.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransition;

public final class ActivityTransitionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field1 = 0;
        int field2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    field2 = SafeParcelReader.readInt(parcel, readInt);
                }
            } else {
                field1 = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        // Throws if reading did not end exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityTransition(field1, field2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityTransition[size];
    }
}
