package callback;

import docreader.result.DatabaseInfo;

/** Receives the description of the database available for an id, or null. */
public interface ResultListener {
    void onResult(DatabaseInfo database);
}
