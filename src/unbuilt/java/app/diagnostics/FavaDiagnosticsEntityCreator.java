/*
 * Rebuilds a FavaDiagnosticsEntity from a Parcel made of tagged fields inside a header-framed
 * block, and creates arrays of it for the Parcelable mechanism.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import parcel.ParcelReader;

public final class FavaDiagnosticsEntityCreator
	implements Parcelable.Creator<FavaDiagnosticsEntity>
{
	public FavaDiagnosticsEntityCreator()
	{
		super();
	}
	@Override
	public FavaDiagnosticsEntity createFromParcel(Parcel parcel)
	{
		int end = ParcelReader.validateHeader(parcel);
		String label = null;
		int value = 0;
		int versionCode = 0;

		// The loop reads fields until the end offset returned by validateHeader. The char cast
		// keeps the low 16 bits of each header as the field id: 1 is the version code, 2 the label
		// and 3 the value, and any other id is skipped. Fields may therefore arrive in any order,
		// and absent ones keep their defaults of null, 0 and 0.
		while (parcel.dataPosition() < end)
		{
			int header = parcel.readInt();
		
			switch ((char)header)
			{
				case 1:
					versionCode = ParcelReader.readInt(parcel, header);
					break;
				case 2:
					label = ParcelReader.createString(parcel, header);
					break;
				case 3:
					value = ParcelReader.readInt(parcel, header);
					break;
				default:
					ParcelReader.skipUnknownField(parcel, header);
			}
		}
		
		ParcelReader.ensureAtEnd(parcel, end);
		FavaDiagnosticsEntity favaDiagnosticsEntity = new FavaDiagnosticsEntity(versionCode, value, label);
		return favaDiagnosticsEntity;
	}
	
	@Override
	public FavaDiagnosticsEntity[] newArray(int size)
	{
		FavaDiagnosticsEntity[] favaDiagnosticsEntityArray = new FavaDiagnosticsEntity[size];
		return favaDiagnosticsEntityArray;
	}
}
