/*
 * Rebuilds a zzbx from a safe-parcel payload of four int fields with ids 1 to 4, passed to its
 * constructor in id order. The low 16 bits of each field header give the id.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzbx;

public final class IntFieldsParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The header gives the end offset, and ensureAtEnd later throws if reading stopped
        // anywhere else.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field1 = 0;
        int field2 = 0;
        int field3 = 0;
        int field4 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                field1 = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Unknown ids are skipped by their header size, and absent ids leave their
                        // int at 0.
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        field4 = SafeParcelReader.readInt(parcel, readInt);
                    }
                } else {
                    field3 = SafeParcelReader.readInt(parcel, readInt);
                }
            } else {
                field2 = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbx(field1, field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbx[size];
    }
}
