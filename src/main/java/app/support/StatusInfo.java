package app.support;

/**
 * Plain holder of a code, a count and a label, with no checks.
 */
public class StatusInfo {
    public int code;
    public int count;
    public String label;
}
