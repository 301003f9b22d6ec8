/*
 * Serializes PolygonOptions into ten numbered Parcel fields and rebuilds it, serving as its
 * Parcelable.Creator. Fields 2 and 3 are written with different calls, zzc and zzd, and are also
 * read differently. Field 2 comes back through LatLng.CREATOR as a returned list, while field 3 is
 * filled into a list the reader creates beforehand, using this class's class loader. The reader
 * then maps ids 1 to 10 onto the ten-argument constructor in number order.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

public final class PolygonOptionsCreator implements Parcelable.Creator {
    /**
     * Takes no flags parameter. Every field lies between zzav and zzI, and the start value ties
     * those two calls together.
     */
    public static void writePolygonOptions(PolygonOptions obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.e());
        zzb.zzc(dest, 2, obj.b(), false);
        zzb.zzd(dest, 3, obj.j(), false);
        zzb.zza(dest, 4, obj.d());
        zzb.zzc(dest, 5, obj.c());
        zzb.zzc(dest, 6, obj.a());
        zzb.zza(dest, 7, obj.f());
        zzb.zza(dest, 8, obj.i());
        zzb.zza(dest, 9, obj.h());
        zzb.zza(dest, 10, obj.g());
        zzb.zzI(dest, start);
    }

    public static PolygonOptions readPolygonOptions(Parcel dest) {
        int end = zza.zzau(dest);
        // Created up front because case 3 fills it in place rather than returning a list, so a
        // parcel without field 3 still yields an empty list, not null.
        ArrayList listField3 = new ArrayList();
        // Unlike listField3, this stays null when field 2 is absent.
        ArrayList listField2 = null;
        int intField1 = 0;
        int intField5 = 0;
        int intField6 = 0;
        boolean boolField8 = false;
        boolean boolField9 = false;
        boolean boolField10 = false;
        float floatField4 = 0;
        float floatField7 = 0;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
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
                    // Hands listField3 in to be filled and supplies this class's class loader.
                    zza.zza(dest, header, listField3, PolygonOptionsCreator.class.getClassLoader());
                    break;
                }
                case 4: {
                    floatField4 = zza.zzl(dest, header);
                    break;
                }
                case 5: {
                    intField5 = zza.zzg(dest, header);
                    break;
                }
                case 6: {
                    intField6 = zza.zzg(dest, header);
                    break;
                }
                case 7: {
                    floatField7 = zza.zzl(dest, header);
                    break;
                }
                case 8: {
                    boolField8 = zza.zzc(dest, header);
                    break;
                }
                case 9: {
                    boolField9 = zza.zzc(dest, header);
                    break;
                }
                case 10: {
                    boolField10 = zza.zzc(dest, header);
                    break;
                }
                // Unknown ids are handed to zza.zzb rather than stored.
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // Trips only when the final field ran past end. For end 120 and a position of 124 after
        // the loop, this throws.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        // Arguments run in field-number order 1 to 10.
        return new PolygonOptions(intField1, listField2, listField3, floatField4, intField5, intField6, floatField7, boolField8, boolField9, boolField10);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return PolygonOptionsCreator.readPolygonOptions(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PolygonOptions[size];
    }
}
