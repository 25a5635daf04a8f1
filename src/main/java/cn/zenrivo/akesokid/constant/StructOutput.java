/*
 * Bundles a result: a reference to the StructInput it came from, the two loads as doubles with
 * separate int display values, an indoor flag and a start time. Each value is set independently,
 * and nothing here computes one from another.
 */
package cn.zenrivo.akesokid.constant;

public class StructOutput {
	
	/*
		output the vision and neck load
		
	*/
	StructInput input;
	double VisionLoad;
	double NeckLoad;
	/**
	 * The int display fields are not derived from the double loads in this class; callers must set
	 * both.
	 */
	int disp_VisionLoad;
	int disp_NeckLoad;
	boolean indoor;
	double start_time;
	
	public double getVisionLoad() {
		return VisionLoad;
	}

	public void setVisionLoad(double VisionLoad) {
		this.VisionLoad = VisionLoad;
	}
	
	public double getNeckLoad() {
		return NeckLoad;
	}

	public void setNeckLoad(double NeckLoad) {
		this.NeckLoad = NeckLoad;
	}

	public int getDisp_VisionLoad() {
		return disp_VisionLoad;
	}

	public void setDisp_VisionLoad(int disp_VisionLoad) {
		this.disp_VisionLoad = disp_VisionLoad;
	}
	
	public int getDisp_NeckLoad() {
		return disp_NeckLoad;
	}

	public void setDisp_NeckLoad(int disp_NeckLoad) {
		this.disp_NeckLoad = disp_NeckLoad;
	}
	
	public boolean isIndoor() {
		return indoor;
	}

	public void setIndoor(boolean indoor) {
		this.indoor = indoor;
	}

	public StructInput getInput() {
		return input;
	}

	/**
	 * Stores the reference itself, so later changes to that StructInput object show through
	 * getInput.
	 */
	public void setInput(StructInput input) {
		this.input = input;
	}

	public double getStart_time() {
		return start_time;
	}
	
	public void setStart_time(double start_time) {
		this.start_time = start_time;
	}
	
}
