/*
 * Maps each public field to a column of the Item table through ActiveAndroid, so saving an
 * instance writes one row and loading fills the fields from it. The record time is kept both as
 * one long and as separate year, month, day, hour and minute columns.
 */
package cn.zenrivo.akesokid.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Item")
public class Item extends Model {
    @Column(name = "recordAt")
    public String recordAt;
    @Column(name = "Time")
    public long time;
    @Column(name = "UserID")
    public int userID;
    /**
     * Typed with the DeviceData class, so ActiveAndroid must be able to store that type in a
     * column.
     */
    @Column(name = "DeviceData")
    public DeviceData deviceData;
    @Column(name = "recordUUID")
    public String recordUUID;
    @Column(name = "deviceUUID")
    public String deviceUUID;
    @Column(name = "Year")
    public int year;
    @Column(name = "Month")
    public int month;
    @Column(name = "Day")
    public int day;
    @Column(name = "Hour")
    public int hour;
    @Column(name = "Minute")
    public int minute;
    @Column(name = "platform")
    public String platform;
    @Column(name = "deviceMac")
    public String deviceMac;
}
