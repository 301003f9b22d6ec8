/*
 * Writes a StreetViewPanoramaLink as three numbered Parcel fields (an int, a String and a float)
 * and reads them back into the three-argument constructor. The class is the type's
 * Parcelable.Creator, and createFromParcel delegates straight to the reader.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
    /**
     * Field 2, the String, is written with false as a final argument, while field 3 is read back
     * as a float.
     */
    public static void writeStreetViewPanoramaLink(StreetViewPanoramaLink obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.a());
        zzb.zza(dest, 2, obj.w, false);
        zzb.zza(dest, 3, obj.x);
        zzb.zzI(dest, start);
    }

    /**
     * Fields that never appear default to 0, null and 0. A parcel holding only field 3, for
     * instance, gives a link with a null String.
     */
    public static StreetViewPanoramaLink readStreetViewPanoramaLink(Parcel 
            dest) {
        int end = zza.zzau(dest);
        int intField1 = 0;
        String stringField2 = null;
        float floatField3 = 0;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    stringField2 = zza.zzp(dest, header);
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

        // Because the loop ends at or beyond end, this fires only when the last field overran the
        // block.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        return new StreetViewPanoramaLink(intField1, stringField2, floatField3);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return StreetViewPanoramaLinkCreator.readStreetViewPanoramaLink(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaLink[size];
    }
}
