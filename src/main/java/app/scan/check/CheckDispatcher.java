/*
 * Reports the document reader's readiness to a callback, paired with a CheckResult whose code is
 * chosen from the check type and tagged with the session id.
 */
package app.scan.check;

import com.ralnevio.documentreader.api.ReaderHolder;

import callback.CheckCallback;

import errors.CheckResult;

public class  CheckDispatcher
{
    public static void dispatchCheck( int type, String sessionId, CheckCallback callback )
    {
        switch ( type ){
            // Only this case can pass a null result; isReady is read once, so the flag and the
            // choice between null and code 1 always agree.
            case 0 -> {
                boolean ready = ReaderHolder.getInstance().isReady();
                callback.onInitCompleted( ready, ready ? null : new CheckResult( 1, sessionId ) );
            }
            // From here through case 11 the code is type plus 12, so type 3 gives 15 and type 11
            // gives 23; these cases attach a result even when the reader is ready.
            case 1 -> callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 13, sessionId) );
            case 2 -> callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 14, sessionId) );
            case 3 -> callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 15, sessionId) );
            case 4 ->
                    callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 16, sessionId) );
            case 5 ->
                    callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 17, sessionId) );
            case 6 ->
                    callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 18, sessionId) );
            case 7 ->
                    callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 19, sessionId) );
            case 10 ->
                    callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 22, sessionId) );
            case 11 ->
                    callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 23, sessionId) );
            // Types 8 and 9, negative types and anything above 11 land here with code 1, the same
            // code case 0 gives when the reader is not ready.
            default -> callback.onInitCompleted( ReaderHolder.getInstance().isReady(), new CheckResult( 1, sessionId) );
        }
    }
}
