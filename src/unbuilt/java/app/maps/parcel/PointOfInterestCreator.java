/*
 * Writes a PointOfInterest to a Parcel as four numbered fields and reads it back, exposing the
 * reader as the type's Parcelable.Creator. The writer brackets fields 1 to 4 between zzb.zzav and
 * zzb.zzI. The reader loops over headers until the end mark from zza.zzau and passes the values to
 * the four-argument constructor.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;

public final class PointOfInterestCreator implements Parcelable.Creator {
    /**
     * flags reaches only field 2, which is read back as a LatLng; fields 3 and 4 are read back as
     * Strings.
     */
    public static void writePointOfInterest(PointOfInterest obj, Parcel dest, int flags) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.a());
        zzb.zza(dest, 2, obj.w, flags, false);
        zzb.zza(dest, 3, obj.x, false);
        zzb.zza(dest, 4, obj.y, false);
        zzb.zzI(dest, start);
    }

    /**
     * Absent fields stay 0 or null, a repeated id keeps its last value, and unknown ids go to
     * zza.zzb while the loop continues.
     */
    public static PointOfInterest readPointOfInterest(Parcel dest) {
        int end = zza.zzau(dest);
        int intField1 = 0;
        String stringField3 = null;
        String stringField4 = null;
        LatLng latLngField2 = null;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    latLngField2 = ((LatLng)zza.zza(dest, header, LatLng.CREATOR));
                    break;
                }
                case 3: {
                    stringField3 = zza.zzp(dest, header);
                    break;
                }
                case 4: {
                    stringField4 = zza.zzp(dest, header);
                    break;
                }
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // Thrown only when the last field carried the position past end, since the loop already
        // stops at end.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        return new PointOfInterest(intField1, latLngField2, stringField3, stringField4);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return PointOfInterestCreator.readPointOfInterest(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PointOfInterest[size];
    }
}
