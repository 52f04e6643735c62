package docreader.result;

import java.util.ArrayList;
import java.util.List;

/** The authenticity checks of a document, section by section; completed once all ran. */
public class ProcessedAuthenticity {
    public List<Object> sections = new ArrayList<>();
    public int status = 2;
    public boolean completed;

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
