/*
 * Rebuilds a SleepSegmentEvent from a safe-parcel payload. Ids 1 and 2 are longs and ids 3 to 5
 * are ints, read in any order until the object's end offset; unknown ids are skipped and absent
 * ones stay 0.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepSegmentEvent;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field5 = 0;
        long field2 = 0;
        long field1 = 0;
        int field4 = 0;
        int field3 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                SafeParcelReader.skipUnknownField(parcel, readInt);
                            } else {
                                field5 = SafeParcelReader.readInt(parcel, readInt);
                            }
                        } else {
                            field4 = SafeParcelReader.readInt(parcel, readInt);
                        }
                    } else {
                        field3 = SafeParcelReader.readInt(parcel, readInt);
                    }
                } else {
                    field2 = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                field1 = SafeParcelReader.readLong(parcel, readInt);
            }
        }
        // Throws if reading stopped short of the end offset or went past it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order is not id order: the ints of ids 3, 4 and 5 come first, then the longs of
        // ids 1 and 2.
        return new SleepSegmentEvent(field3, field4, field5, field1, field2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepSegmentEvent[size];
    }
}
