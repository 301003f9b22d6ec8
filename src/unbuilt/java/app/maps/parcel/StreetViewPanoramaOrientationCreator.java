/*
 * Writes a StreetViewPanoramaOrientation as one int field and two float fields and restores it,
 * acting as its Parcelable.Creator. The two floats come from the object's w and x on the write
 * side and are read back by id on the read side.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public final class StreetViewPanoramaOrientationCreator implements Parcelable.Creator {
    public static void writeStreetViewPanoramaOrientation(StreetViewPanoramaOrientation obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.a());
        zzb.zza(dest, 2, obj.w);
        zzb.zza(dest, 3, obj.x);
        zzb.zzI(dest, start);
    }

    /**
     * Absent fields default to 0, a repeated id keeps its last value, and unknown ids are passed
     * to zza.zzb.
     */
    public static StreetViewPanoramaOrientation readStreetViewPanoramaOrientation(Parcel 
            dest) {
        int end = zza.zzau(dest);
        int intField1 = 0;
        float floatField2 = 0;
        float floatField3 = 0;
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
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // Fires only when the final field carried the position past end.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        // Field 1 goes last because the constructor takes the floats first, so the order here is
        // 2, 3, 1.
        return new StreetViewPanoramaOrientation(floatField2, floatField3, intField1);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return StreetViewPanoramaOrientationCreator.readStreetViewPanoramaOrientation(
                parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaOrientation[size];
    }
}
