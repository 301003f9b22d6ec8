/*
 * Serializes PolylineOptions as eight numbered Parcel fields and rebuilds it, serving as its
 * Parcelable.Creator. The writer brackets fields 1 to 8 between zzb.zzav and zzb.zzI. The reader
 * scans headers up to the end mark from zza.zzau, keeps each known value in a local, and passes
 * all eight to the constructor in field-number order. Field 2 is the only list, read through
 * LatLng.CREATOR.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class PolylineOptionsCreator implements Parcelable.Creator {
    /**
     * Field 2 is the only write that takes a trailing false argument; the remaining fields carry
     * only an id and a value.
     */
    public static void writePolylineOptions(PolylineOptions obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.c());
        zzb.zzc(dest, 2, obj.b(), false);
        zzb.zza(dest, 3, obj.d());
        zzb.zzc(dest, 4, obj.a());
        zzb.zza(dest, 5, obj.e());
        zzb.zza(dest, 6, obj.h());
        zzb.zza(dest, 7, obj.g());
        zzb.zza(dest, 8, obj.f());
        zzb.zzI(dest, start);
    }

    /**
     * Every absent field falls back to 0, false or null; when field 2 is missing it is null, not
     * an empty list. A repeated id keeps its last value.
     */
    public static PolylineOptions readPolylineOptions(Parcel dest) {
        boolean boolField6 = false;
        boolean boolField7 = false;
        boolean boolField8 = false;
        int end = zza.zzau(dest);
        ArrayList listField2 = null;
        float floatField3 = 0;
        int intField1 = 0;
        int intField4 = 0;
        float floatField5 = 0;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            // Ids 1 to 8 match the writer, and the types must agree too: for example, field 3 is
            // read as a float by zzl and field 4 as an int by zzg.
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    listField2 = zza.zzc(dest, header, LatLng.CREATOR);
                    break;
                }
                case 3: {
                    floatField3 = zza.zzl(dest, header);
                    break;
                }
                case 4: {
                    intField4 = zza.zzg(dest, header);
                    break;
                }
                case 5: {
                    floatField5 = zza.zzl(dest, header);
                    break;
                }
                case 6: {
                    boolField6 = zza.zzc(dest, header);
                    break;
                }
                case 7: {
                    boolField7 = zza.zzc(dest, header);
                    break;
                }
                case 8: {
                    boolField8 = zza.zzc(dest, header);
                    break;
                }
                // Other ids go to zza.zzb and are not stored.
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // The loop halts at or past end, so a mismatch here means the final field overran its
        // block.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }
        else {
            return new PolylineOptions(intField1, listField2, floatField3, intField4, floatField5, boolField6, boolField7, boolField8);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return PolylineOptionsCreator.readPolylineOptions(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PolylineOptions[size];
    }
}
