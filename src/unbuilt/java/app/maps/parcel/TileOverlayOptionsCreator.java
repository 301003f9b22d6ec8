/*
 * Serializes TileOverlayOptions into five numbered Parcel fields, including an IBinder in field 2,
 * and rebuilds it as the type's Parcelable.Creator. The reader keeps each known field in a local
 * and passes all five to the constructor in field-number order.
 */
package app.maps.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayOptionsCreator implements Parcelable.Creator {
    public static void writeTileOverlayOptions(TileOverlayOptions obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.b());
        zzb.zza(dest, 2, obj.e(), false);
        zzb.zza(dest, 3, obj.d());
        zzb.zza(dest, 4, obj.c());
        zzb.zza(dest, 5, obj.a());
        zzb.zzI(dest, start);
    }

    public static TileOverlayOptions readTileOverlayOptions(Parcel dest) {
        // This is the only default here that is not zero, false or null: a parcel without field 5
        // yields true, while field 3 still defaults to false.
        boolean boolField5 = true;
        int end = zza.zzau(dest);
        boolean boolField3 = false;
        int intField1 = 0;
        IBinder binderField2 = null;
        float floatField4 = 0;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    // Field 2 is read back as an IBinder by zzq and stays null when absent.
                    binderField2 = zza.zzq(dest, header);
                    break;
                }
                case 3: {
                    boolField3 = zza.zzc(dest, header);
                    break;
                }
                case 4: {
                    floatField4 = zza.zzl(dest, header);
                    break;
                }
                case 5: {
                    boolField5 = zza.zzc(dest, header);
                    break;
                }
                default: {
                    // Other ids are handed to zza.zzb rather than stored.
                    zza.zzb(dest, header);
                }
            }
        }

        // Thrown only when the final field overran end.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        return new TileOverlayOptions(intField1, binderField2, boolField3, floatField4, boolField5);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return TileOverlayOptionsCreator.readTileOverlayOptions(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TileOverlayOptions[size];
    }
}
