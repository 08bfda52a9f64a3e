/*
 * One saved sound mode as a fixed record: the constructor sets all eight fields and the class
 * offers only getters, so a changed mode means building a new object.
 */
package objects;

/**
 * A saved sound mode: its row id, its name and the six volumes.
 */
public class SoundMode {

    private int id;
    private String nameMode;
    /**
     * The six volumes are plain ints with no range check, so each getter returns exactly the value
     * given to the constructor.
     */
    private int multimedia;
    private int call;
    private int phone;
    private int alarm;
    private int notify;
    private int system;

    public SoundMode(int id, String nameMode, int multimedia, int call, int phone, int alarm,
                     int notify, int system) {
        this.id = id;
        this.nameMode = nameMode;
        this.multimedia = multimedia;
        this.call = call;
        this.phone = phone;
        this.alarm = alarm;
        this.notify = notify;
        this.system = system;
    }

    public int getId() {
        return id;
    }

    public String getNameMode() {
        return nameMode;
    }

    public int getMultimedia() {
        return multimedia;
    }

    public int getCall() {
        return call;
    }

    public int getPhone() {
        return phone;
    }

    public int getAlarm() {
        return alarm;
    }

    public int getNotify() {
        return notify;
    }

    public int getSystem() {
        return system;
    }
}
