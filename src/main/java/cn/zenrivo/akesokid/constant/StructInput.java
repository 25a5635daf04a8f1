/*
 * A plain mutable holder for one set of input values: a current time, an int start flag, five
 * named numeric variables and a mode. Fields are package-private, so code in this package can also
 * read and write them directly.
 */
package cn.zenrivo.akesokid.constant;

public class StructInput {

	double current_time;
	/**
	 * Stored as an int flag; nothing here limits it to particular values.
	 */
	int if_begin;
	
	double temp_var;
	double humidity_var;
	double UV_var;
	double Lux_var;
	double angle_var;
	
	/**
	 * The mode is kept as a double like the other inputs, so any numeric value is accepted.
	 */
	double mode;

	
	public double getTemp_var() {
		return temp_var;
	}
	public void setTemp_var(double temp_var) {
		this.temp_var = temp_var;
	}
	
	public double getHumidity_var() {
		return humidity_var;
	}
	public void setHumidity_var(double humidity_var) {
		this.humidity_var = humidity_var;
	}
	
	public double getUV_var() {
		return UV_var;
	}
	public void setUV_var(double UV_var) {
		this.UV_var = UV_var;
	}
	
	public double getLux_var() {
		return Lux_var;
	}
	public void setLux_var(double Lux_var) {
		this.Lux_var = Lux_var;
	}
	
	public double getAngle_var() {
		return angle_var;
	}
	public void setAngle_var(double angle_var) {
		this.angle_var = angle_var;
	}

	public double getMode() {
		return mode;
	}
	public void setMode(double mode) {
		this.mode = mode;
	}
	
	/**
	 * The time value is stored and returned as given, with no unit conversion.
	 */
	public double getCurrent_time() {
		return current_time;
	}
	
	public void setCurrent_time(double current_time) {
		this.current_time = current_time;
	}

	public int getIf_begin() {
		return if_begin;
	}
	
	public void setIf_begin(int if_begin) {
		this.if_begin = if_begin;
	}

	
}
