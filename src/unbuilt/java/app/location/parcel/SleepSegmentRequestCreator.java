/*
 * Rebuilds a SleepSegmentRequest from a safe-parcel payload. Id 1 is a typed list of zzbx and id 2
 * is an int, and unknown ids are skipped.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when id 1 is absent, and null is then passed on.
        ArrayList arrayList = null;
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
                arrayList = SafeParcelReader.createTypedList(parcel, readInt, zzbx.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The int of id 2 is passed first and the list second, the reverse of id order.
        return new SleepSegmentRequest(field2, arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepSegmentRequest[size];
    }
}
