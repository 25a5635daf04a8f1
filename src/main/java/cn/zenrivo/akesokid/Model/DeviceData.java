/*
 * Maps one row of an ActiveAndroid table onto public fields, one per @Column annotation, so
 * readings can be saved and queried through the Model base class. The fields have no initializers
 * and start at the Java defaults: 0, false or null.
 */
package cn.zenrivo.akesokid.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table is named "DeviceDate", not after the class, so raw SQL or migrations must use that
 * name.
 */
@Table(name = "DeviceDate")
public class DeviceData extends Model {

	@Column(name = "Step_count")
    public int step_count;
    @Column(name = "XAngle")
    public int xAngle;
    @Column(name = "YAngle")
    public int yAngle;
    @Column(name = "Lux")
    public int lux;
    @Column(name = "Temp")
    public int temp;
    @Column(name = "Hum")
    public int hum;
    @Column(name = "Uv")
    public int uv;
    @Column(name = "Neck")
    public String neck;
    @Column(name = "PosWaring")
    public boolean posWaring;
    @Column(name = "XFlag")
    public String xFlag;
    @Column(name = "YFlag")
    public String yFlag;
    @Column(name = "VisionLoad")
    public int visionLoad;
    @Column(name = "NeckLoad")
    public int neckLoad;
    @Column(name = "DispVisionLoad")
    public int dispVisionLoad;
    @Column(name = "DispNeckLoad")
    public int dispNeckLoad;
    @Column(name = "Angle")
    public int angle;
    @Column(name = "Indoor")
    public boolean indoor;

}
