/*
 * Rebuilds a SleepClassifyEvent from a safe-parcel payload. Ids 1 to 7 and 9 are ints and id 8 is
 * a boolean, read in any order until the object's end offset. Unknown ids are skipped, and absent
 * ones stay 0 or false.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepClassifyEvent;

public final class SleepClassifyEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field1 = 0;
        // The only non-int field; it defaults to false.
        boolean field8 = false;
        int field2 = 0;
        int field3 = 0;
        int field4 = 0;
        int field5 = 0;
        int field6 = 0;
        int field7 = 0;
        int field9 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch ((char) readInt) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    field2 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    field3 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    field4 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    field5 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 6:
                    field6 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 7:
                    field7 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 8:
                    field8 = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 9:
                    field9 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    // Skips using the size in the header, so an unrecognised id does not misalign
                    // the fields after it.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws if reading stopped short of the end offset or went past it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow ids 1 to 7, then 9, then 8, so the boolean is passed last.
        return new SleepClassifyEvent(field1, field2, field3, field4, field5, field6, field7, field9, field8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepClassifyEvent[size];
    }
}
