/*
 * Rebuilds an ActivityTransitionEvent from a safe-parcel payload. Ids 1 and 2 are ints and id 3 is
 * a long, passed in id order whatever order they arrive in.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field1 = 0;
        long field3 = 0;
        // Absent fields stay 0, and an id seen twice keeps its last value.
        int field2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId != 1) {
                if (fieldId == 2) {
                    field2 = SafeParcelReader.readInt(parcel, readInt);
                } else if (fieldId != 3) {
                    // Any id other than 1 to 3 is skipped using the size in its header.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    field3 = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                field1 = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityTransitionEvent(field1, field2, field3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityTransitionEvent[size];
    }
}
