package app.video;

/**
 * Describes one selectable entry with a name, an int type and level, a text value, a checked flag
 * and a StringBuffer handed in at construction.
 */
public class ReportItem {
    private String name;
    private int type;
    private int level;
    /**
     * Holds the caller's StringBuffer by reference, so appends made through getBuffer also show up
     * in the caller's buffer.
     */
    private StringBuffer buffer;

    public ReportItem(String name, int type, int level, StringBuffer buffer) {
        this.name = name;
        this.level = level;
        this.type = type;
        this.buffer = buffer;
    }

    /**
     * The constructor does not set this field; it stays null until setValue is called, and checked
     * likewise starts as false.
     */
    private String value;
    /**
     * 是否选中
     */
    private boolean checked;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public StringBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
