package model;

/** A text item of a result section: its type and value. */
public class ResultText {
    public int type;
    public String value;
}
