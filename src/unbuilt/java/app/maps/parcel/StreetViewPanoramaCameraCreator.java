/*
 * Writes a StreetViewPanoramaCamera as one int field and three float fields and reads it back,
 * acting as its Parcelable.Creator. The write side takes the three floats from the object's w, x
 * and y as fields 2, 3 and 4, and the read side restores them by id before calling the
 * constructor.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanoramaCameraCreator implements Parcelable.Creator {
    public static void writeStreetViewPanoramaCamera(StreetViewPanoramaCamera obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.a());
        zzb.zza(dest, 2, obj.w);
        zzb.zza(dest, 3, obj.x);
        zzb.zza(dest, 4, obj.y);
        zzb.zzI(dest, start);
    }

    /**
     * Missing fields default to 0, a repeated id keeps its last value, and unknown ids are passed
     * to zza.zzb.
     */
    public static StreetViewPanoramaCamera readStreetViewPanoramaCamera(Parcel dest) {
        int end = zza.zzau(dest);
        int intField1 = 0;
        float floatField2 = 0;
        float floatField3 = 0;
        float floatField4 = 0;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    floatField2 = zza.zzl(dest, header);
                    break;
                }
                case 3: {
                    floatField3 = zza.zzl(dest, header);
                    break;
                }
                case 4: {
                    floatField4 = zza.zzl(dest, header);
                    break;
                }
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // Throws only when the final field ended past the block end returned by zzau.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }
        else {
            // The constructor takes the floats first and field 1 last, so the argument order here
            // is 2, 3, 4, 1. Reordering the three floats would move values between fields without
            // any compile error.
            return new StreetViewPanoramaCamera(floatField2, floatField3, floatField4, intField1);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return StreetViewPanoramaCameraCreator.readStreetViewPanoramaCamera(
                parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaCamera[size];
    }
}
