/*
 * Rebuilds an ActivityRecognitionResult from a safe-parcel payload. The low 16 bits of each field
 * header give its id; ids may come in any order, and a repeated id overwrites the earlier value.
 * Unknown ids are skipped, and ensureAtEnd checks that reading stopped exactly at the object's
 * end.
 */
package app.location.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End offset of this object's payload, read from its header; the loop stops once the
        // position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these defaults, so a missing list or bundle reaches the constructor
        // as null.
        ArrayList arrayList = null;
        Bundle bundle = null;
        int field4 = 0;
        long field2 = 0;
        long field3 = 0;
        // Id 1 is a typed list of DetectedActivity, ids 2 and 3 are longs, id 4 is an int and id 5
        // is a Bundle, all passed in id order.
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
                                bundle = SafeParcelReader.createBundle(parcel, readInt);
                            }
                        } else {
                            field4 = SafeParcelReader.readInt(parcel, readInt);
                        }
                    } else {
                        field3 = SafeParcelReader.readLong(parcel, readInt);
                    }
                } else {
                    field2 = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, readInt, DetectedActivity.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityRecognitionResult(arrayList, field2, field3, field4, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }
}
