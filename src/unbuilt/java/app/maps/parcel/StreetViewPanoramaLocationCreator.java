/*
 * Serializes a StreetViewPanoramaLocation into four Parcel fields and rebuilds it as the type's
 * Parcelable.Creator. Field 2 holds an array of StreetViewPanoramaLink read through
 * StreetViewPanoramaLink.CREATOR, and field 3 is read through LatLng.CREATOR. The remaining fields
 * are an int and a String, and the reader passes all four to the constructor in field-number
 * order.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanoramaLocationCreator implements Parcelable.Creator {
    /**
     * flags is forwarded to fields 2 and 3, the two fields read back through a CREATOR, and not to
     * the String in field 4.
     */
    public static void writeStreetViewPanoramaLocation(StreetViewPanoramaLocation obj, Parcel dest, int flags) {
        int start = zzb.zzav(dest);
        zzb.zzc(dest, 1, obj.a());
        zzb.zza(dest, 2, obj.w, flags, false);
        zzb.zza(dest, 3, obj.x, flags, false);
        zzb.zza(dest, 4, obj.y, false);
        zzb.zzI(dest, start);
    }

    public static StreetViewPanoramaLocation readStreetViewPanoramaLocation(Parcel 
            dest) {
        int end = zza.zzau(dest);
        int intField1 = 0;
        LatLng latLngField3 = null;
        String stringField4 = null;
        // Stays null, not an empty array, when field 2 is absent.
        StreetViewPanoramaLink[] linksField2 = null;
        while(dest.dataPosition() < end) {
            int header = zza.zzat(dest);
            switch(zza.zzca(header)) {
                case 1: {
                    intField1 = zza.zzg(dest, header);
                    break;
                }
                case 2: {
                    // This zzb call takes a CREATOR and returns an array, unlike the default case,
                    // which passes only the header.
                    linksField2 = ((StreetViewPanoramaLink[])zza.zzb(dest, header, StreetViewPanoramaLink.CREATOR));
                    break;
                }
                case 3: {
                    latLngField3 = ((LatLng)zza.zza(dest, header, LatLng.CREATOR));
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

        // The loop stops at end, so only a last field that overran end triggers this.
        if(dest.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, dest);
        }

        // Arguments follow field numbers 1 to 4.
        return new StreetViewPanoramaLocation(intField1, linksField2, latLngField3, stringField4);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return StreetViewPanoramaLocationCreator.readStreetViewPanoramaLocation(
                parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaLocation[size];
    }
}
