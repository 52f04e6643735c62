/*
 * Replaces the send-now placeholder that follows the decoded timestamp key in a payload with the
 * given millisecond time; replaceAll substitutes every occurrence.
 */
package payload;

import util.StringDecoder;

public final class SendTimestamp
{
    public static final String timestampKey = StringDecoder.decode( "\"dt.send_timestamp\":" );

    private SendTimestamp()
    {
    }

    public static String replaceSendNow( String payload, long nowMillis )
    {
        String nowVal = String.valueOf( nowMillis );
        return payload.replaceAll( timestampKey + "%%SEND_NOW%%", timestampKey + nowVal );
    }
}
