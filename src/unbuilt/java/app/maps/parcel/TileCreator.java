/*
 * Writes a Tile as three int fields and a byte array and reads it back, as the type's
 * Parcelable.Creator. The reader matches ids 1 to 4 to the writer's numbering and passes the
 * values straight to the four-argument constructor.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.Tile;

public final class TileCreator implements Parcelable.Creator {
    /**
     * Fields 1 to 3 use the same zzc int write; only field 4, the byte array, takes the extra
     * false argument.
     */
    public static void writeTile(Tile obj, Parcel dest) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.a());
        zzb.zzc(dest, 2, obj.w);
        zzb.zzc(dest, 3, obj.x);
        zzb.zza(dest, 4, obj.y, false);
        zzb.zzI(dest, start);
    }

    /**
     * A missing field 4 leaves the byte array null, and missing ints are 0.
     */
    public static Tile readTile(Parcel dest) {
        int end = zza.zzau(dest);
        byte[] bytesField4 = null;
        int intField3 = 0;
        int intField2 = 0;
        int intField1 = 0;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    intField2 = zza.zzg(dest, header);
                    break;
                }
                case 3: {
                    intField3 = zza.zzg(dest, header);
                    break;
                }
                case 4: {
                    bytesField4 = zza.zzs(dest, header);
                    break;
                }
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // Since the loop stops at end, this fires only when the last field ran past it.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        return new Tile(intField1, intField2, intField3, bytesField4);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return TileCreator.readTile(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Tile[size];
    }
}
