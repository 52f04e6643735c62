/*
 * Parcelable creator that rebuilds a VisionImageMetadataParcel from a SafeParcel stream. It reads
 * tagged fields until the object's end, maps ids 1 to 5 to width, height, id, timestamp and
 * rotation, and skips anything else.
 */
package vision.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.mlkit.vision.common.internal.VisionImageMetadataParcel;

public final class VisionImageMetadataParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Validates the object header and returns the position where this object's fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these zero defaults.
        int width = 0;
        int height = 0;
        int id = 0;
        int rotation = 0;
        long timestamp = 0L;
        // Fields may appear in any order; each header carries its id and size.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    width = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    height = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    id = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    rotation = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their size, so newer writers with extra fields
                    // still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading overran the recorded end, which catches a corrupt size.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes timestamp before rotation, which differs from the field id order.
        return new VisionImageMetadataParcel(width, height, id, timestamp, rotation);
    }

    @Override
    public final Object[] newArray(int size) {
        // Used by Parcel to size typed arrays; each slot starts null.
        return new VisionImageMetadataParcel[size];
    }
}
