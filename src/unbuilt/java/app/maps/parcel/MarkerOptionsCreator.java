/*
 * Converts MarkerOptions to and from a Parcel as fourteen numbered fields, and exposes the reader
 * to Android as a Parcelable.Creator. writeMarkerOptions opens a block with zzb.zzav, writes
 * fields 1 to 14 from calls on obj, and closes the block with zzb.zzI. readMarkerOptions walks
 * that block header by header until the end mark from zza.zzau, then rebuilds the object through
 * the fourteen-argument constructor. Writer and reader share no state and agree only on field
 * numbers and types, so a number changed on one side must change on the other.
 */
package app.maps.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MarkerOptionsCreator implements Parcelable.Creator {
    /**
     * flags is passed only to field 2, the LatLng write; every other field ignores it. The start
     * value from zzav must reach zzI after the last field, so any new write belongs between those
     * two calls.
     */
    public static void writeMarkerOptions(MarkerOptions obj, Parcel dest, int flags) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.j());
        zzb.zza(dest, 2, obj.f(), flags, false);
        zzb.zza(dest, 3, obj.i(), false);
        zzb.zza(dest, 4, obj.h(), false);
        zzb.zza(dest, 5, obj.q(), false);
        zzb.zza(dest, 6, obj.b());
        zzb.zza(dest, 7, obj.c());
        zzb.zza(dest, 8, obj.k());
        zzb.zza(dest, 9, obj.o());
        zzb.zza(dest, 10, obj.n());
        zzb.zza(dest, 11, obj.g());
        zzb.zza(dest, 12, obj.d());
        zzb.zza(dest, 13, obj.e());
        zzb.zza(dest, 14, obj.a());
        zzb.zzI(dest, start);
    }

    /**
     * Fields may arrive in any order and any of them may be absent, because each local keeps its
     * initial value unless its id is seen. A parcel with no field 12 or 14 yields 0.5F and 1.0F
     * there, and every other absent field is 0, false or null. A repeated id overwrites the
     * earlier value.
     */
    public static MarkerOptions readMarkerOptions(Parcel dest) {
        int end = zza.zzau(dest);
        boolean boolField8 = false;
        boolean boolField9 = false;
        boolean boolField10 = false;
        int intField1 = 0;
        LatLng latLngField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        IBinder binderField5 = null;
        float floatField6 = 0;
        float floatField7 = 0;
        float floatField11 = 0;
        float floatField12 = 0.5F;
        float floatField13 = 0;
        float floatField14 = 1.0F;
        // The loop stops once the position reaches or passes end, so it never reads a header at or
        // beyond end.
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            // zzca(header) gives the field id that picks the case; the ids match the numbers used
            // in writeMarkerOptions.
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
                case 5: {
                    binderField5 = zza.zzq(dest, header);
                    break;
                }
                case 6: {
                    floatField6 = zza.zzl(dest, header);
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
                case 11: {
                    floatField11 = zza.zzl(dest, header);
                    break;
                }
                case 12: {
                    floatField12 = zza.zzl(dest, header);
                    break;
                }
                case 13: {
                    floatField13 = zza.zzl(dest, header);
                    break;
                }
                case 14: {
                    floatField14 = zza.zzl(dest, header);
                    break;
                }
                // Ids outside 1 to 14 are passed to zza.zzb with their header instead of being
                // stored, and the loop carries on.
                default: {
                    zza.zzb(dest, header);
                }
            }
        }

        // Since the loop already stops at end, only the last field can leave the position past it.
        // For end 200 and a final field ending at 204, this throws instead of returning the
        // object.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }
        else {
            // Arguments follow field numbers 1 to 14, which is not the order the locals are
            // declared in.
            return new MarkerOptions(intField1, latLngField2, stringField3, stringField4, binderField5, floatField6, floatField7, boolField8, boolField9, boolField10, floatField11, floatField12, floatField13, floatField14);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return MarkerOptionsCreator.readMarkerOptions(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Holds size null slots, typed as MarkerOptions[].
        return new MarkerOptions[size];
    }
}
