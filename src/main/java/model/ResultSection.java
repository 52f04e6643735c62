package model;

import java.util.ArrayList;
import java.util.List;

/** One section of the authenticity results: its check type and its items. */
public class ResultSection {
    public int type;
    public List<Object> items = new ArrayList<>();
}
