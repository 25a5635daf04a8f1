/*
 * Turns one sensor reading plus a child's stored totals into updated vision and neck load figures.
 * input_out reads both JSON objects into static fields, maps raw UV and angle codes through the
 * update_ methods, and turns each of the five readings into an exponent with its parameter_
 * method. It then passes each exponent through damping, multiplies the five results with a
 * time-based ratio from sample, and adds that product to the vision load. All working values live
 * in static fields, so concurrent calls share and overwrite them.
 */
package cn.zenrivo.akesokid.constant;

import org.json.JSONObject;

public class Algorithm {
    private static int default_sample = 100; // default sample number
    static double[] elements = {1, 1, 1, 1, 1}; // at the beginning, elements are set 1
    static double condition = 1; // factors combined of the five elements
    static double current = 0, former = 0; // former: time of the previous record
    static double VisionLoad, NeckLoad; // just recorded value of continuous vision load & neck load
    static int disp_VisionLoad, disp_NeckLoad; // quotient to display
    static double temp_var, humidity_var, UV_var, Lux_var, angle_var; // five elements obtained from environment or self sensors
    static double current_time; // equipment's current time
    static boolean indoor = true; // at the beginning,default indoor
    static double start_time; // equipment's start reading time

    static int if_begin;
    static int mode;

    // NOTE: parameter_ is actually a var, describes the elements
    // because it is hard to name , so use parameter_...

    private static double m_tem = -0.016; // used for trend line : y = mx + n
    private static double n_tem = -0.5;
    private static double m_hum = 0.0483;
    private static double n_hum = 2;
    private static double m_UV = 0.001;
    private static double n_UV = -0.9;
    private static double m_Lux_high = 0.000_007_5;
    private static double n_Lux_high = -0.975; // Lux(High) > 10000 //
    private static double m_Lux_low = 0.101; // Lux(low) <= 100 //
    private static double n_Lux_low = 11.12;
    private static double m_angle = 0.0156; // angle >= 15 //
    private static double n_angle = -1.1333;

    /**
     * The slope is negated, so at 25 degrees this gives 0.016*25 - 0.5 = -0.1; below zero the
     * exponent is fixed at -0.5.
     */
    private static double parameter_tem(double temp) {
        if (temp >= 0)
            return (-m_tem * temp + n_tem);
        else
            return -0.5;
    }

    /**
     * At 40 percent humidity this gives -0.0483*40 + 2 = 0.068; above 60 the exponent is fixed at
     * -0.9.
     */
    private static double parameter_hum(double hum) {
        if (hum <= 60)
            return (-m_hum * hum + n_hum);
        else
            return -0.9;
    }

    /**
     * After update_UV, a raw code of 2 or more arrives here as 300, which gives 0.3 - 0.9 = -0.6.
     */
    private static double parameter_UV(double UV) {
        if (UV >= 300)
            return (m_UV * UV + n_UV);
        else
            return -0.9;
    }

    /**
     * Three bands: above 10000 lux the exponent falls slowly from -0.975; above 100 up to 10000 it
     * is -0.9; at or below 100 it rises as light drops, e.g. 50 lux gives -5.05 + 11.12 = 6.07.
     */
    private static double parameter_Lux(double Lux) {
        if (Lux > 10000)
            return (-m_Lux_high * Lux + n_Lux_high);
        else if (Lux > 100)
            return -0.9;
        else
            return (-m_Lux_low * Lux + n_Lux_low);
    }

    /**
     * At 16 degrees this gives 0.0156*16 - 1.1333 ≈ -0.884; below 15 degrees the exponent is 1.
     */
    private static double parameter_angle(double angle) {
        if (angle >= 15)
            return (m_angle * angle + n_angle);
        else
            return 1;
    }

    /**
     * Fifth root of temp * e^parameter; with temp 1 (the reset element value) this is
     * e^(parameter/5), so parameter 0 gives 1.
     */
    static double damping(double temp, double parameter) {
        return Math.pow((Math.exp(parameter) * temp), 0.2);
    }

    // NOTE: everytime is calculated individually.
    // That is, every time the corresponding of every element return 1 when the math function calculating finished

    static double sample(int number, double condition) {
        // Uses the condition argument, not the static field: with 100 and 100000 ms between the
        // two times, t = 100/100 = 1.
        double t = condition / ((current_time - former) / 1000);
        return (number * t) * (number * t) - (number * t) * 0.5;
    }

    /**
     * Difference of squares of the two scaled ratios minus half their difference: 200 and 100 give
     * k1=2, k2=1, so 1*3 - 0.5 = 2.5.
     */
    static double sample_ratio_indoor(double ratio1, double ratio2) {
        double k1 = ratio1 / default_sample;
        double k2 = ratio2 / default_sample;
        return (k1 - k2) * (k1 + k2) - 0.5 * (k1 - k2);
    }

    double sample_ratio_outdoor(double ratio1, double ratio2) {
        double k1 = ratio1 / default_sample;
        double k2 = ratio2 / default_sample;
        return (k1 - k2) * (k1 + k2) - 0.5 * (k1 - k2);
    }

    double sample_ratio_driv_day(double ratio1, double ratio2) {
        double k1 = ratio1 / default_sample;
        double k2 = ratio2 / default_sample;
        return (k1 - k2) * (k1 + k2) - 0.5 * (k1 - k2);
    }

    double sample_ratio_driv_night(double ratio1, double ratio2) {
        double k1 = ratio1 / default_sample;
        double k2 = ratio2 / default_sample;
        return (k1 - k2) * (k1 + k2) - 0.5 * (k1 - k2);
    }

    public static StructOutput input_out(JSONObject jsonObject, JSONObject kid, int num) {
        // A missing or non-numeric required key stops reading at that point; fields not yet read
        // keep values from the previous call, and the calculation still runs.
        try {
            temp_var = jsonObject.getInt("temp");
            humidity_var = jsonObject.getInt("hum");
            UV_var = jsonObject.getInt("uv");
            Lux_var = jsonObject.getInt("lux");
            angle_var = jsonObject.getInt("angle");
            current_time = jsonObject.getDouble("time");
            // Each call starts from kid's stored totals rather than the previous call's statics;
            // absent keys start from 0.
            VisionLoad = kid.optDouble("visionLoad", 0);
            NeckLoad = kid.optDouble("neckLoad", 0);
            former = kid.getDouble("time");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Equals (2*num+1)*t² - 0.5*t; with t = 1 and num = 2 this is 5 - 0.5 = 4.5.
        double ratio = sample(num + 1, 100) - sample(num, 100);

        double[] parameters = new double[5];

        temp_var = update_tem(temp_var);
        humidity_var = update_humidity(humidity_var);
        UV_var = update_UV(UV_var);
        Lux_var = update_Lux(Lux_var);
        angle_var = update_angle(angle_var);

        parameters[0] = parameter_tem(temp_var);
        parameters[1] = parameter_hum(humidity_var);
        parameters[2] = parameter_UV(UV_var);
        parameters[3] = parameter_Lux(Lux_var);
        parameters[4] = parameter_angle(angle_var);


        elements[0] += damping(elements[0], parameters[0]);
        elements[1] += damping(elements[1], parameters[1]);
        elements[2] += damping(elements[2], parameters[2]);
        elements[3] += damping(elements[3], parameters[3]);
        elements[4] += damping(elements[4], parameters[4]);
        // Multiplies the five elements into condition and resets each to 1; with all exponents 0,
        // each element is 2 and the product is 2^5 = 32.
        for (int i = 0; i <= 4; i++) {
            condition *= elements[i];
            elements[i] = 1;
        }
        condition *= ratio;
        VisionLoad += condition;
        // Reset so the next call starts its product from 1.
        condition = 1;
        // Truncated toward zero: 3000 gives 2 and 1499 gives 0.
        disp_VisionLoad = (int) (VisionLoad / 1500.0);

        // Uses the mapped angle, so raw code 97 (mapped to 16) counts; an angle of exactly 15 adds
        // nothing.
        if (angle_var > 15) {
            NeckLoad += 1.0;
            disp_NeckLoad = (int) (NeckLoad / 60.0);
        } else {
            disp_NeckLoad = 0;
        }

        // After update_UV, any raw UV of 2 or more is 300, so it alone marks the reading outdoor.
        if (Lux_var > 400 || UV_var > 0) {
            indoor = false;
        } else {
            indoor = true;
        }
        StructOutput outObj = new StructOutput();
        outObj.setVisionLoad(VisionLoad);
        outObj.setNeckLoad(NeckLoad);
        outObj.setDisp_NeckLoad(disp_NeckLoad);
        outObj.setDisp_VisionLoad(disp_VisionLoad);
        outObj.setIndoor(indoor);
        return outObj;
    }

    static double update_tem(double temp) {
        return temp;
    }

    static double update_humidity(double humidity) {
        return humidity;
    }

    /**
     * Raw values of 2 and above become 300 and 1 becomes 0; 0 and other values pass through.
     */
    static double update_UV(double UV) {
        if (UV >= 2)
            UV = 300;
        if (UV == 1)
            UV = 0;
        return UV;
    }

    static double update_Lux(double Lux) {
        return Lux;
    }

    /**
     * Raw 97 becomes 16 (above the 15-degree threshold), and 96 and 98 become 0; other angles pass
     * through.
     */
    static double update_angle(double angle) {
        if (angle == 97)
            angle = 16;
        if (angle == 96 || angle == 98)
            angle = 0;
        return angle;
    }
}
