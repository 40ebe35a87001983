/*
 * Plain string holder for two parallel groups, prefixed B_ and S_, each holding an End_Date and a
 * Unit_Net string for four suffixes: m, q, 1y and y. Every field has a getter and setter that
 * store and return the string as given, with no parsing, validation or defaults, so an unset field
 * reads as null.
 */
package entity;

public class Qx_Entity {

	/**
	 * Each suffix pairs one End_Date with one Unit_Net, and the B_ and S_ groups match each other
	 * field for field.
	 */
	private String B_End_Date_m;
	private String B_Unit_Net_m;
	
	private String B_End_Date_q;
	private String B_Unit_Net_q;
	
	private String B_End_Date_1y;
	private String B_Unit_Net_1y;
	
	private String B_End_Date_y;
	private String B_Unit_Net_y;
	
	
	/**
	 * The S_ fields repeat the B_ layout with the same four suffixes in the same order.
	 */
	private String S_End_Date_m;
	private String S_Unit_Net_m;
	
	private String S_End_Date_q;	
	private String S_Unit_Net_q;
	
	private String S_End_Date_1y;
	private String S_Unit_Net_1y;
	
	private String S_End_Date_y;
	private String S_Unit_Net_y;
	
	/**
	 * Accessors follow the field order, and each setter parameter starts with a lowercase letter,
	 * so the bare capitalized name on the left is the field itself.
	 */
	public String getB_End_Date_m() {
		return B_End_Date_m;
	}
	public void setB_End_Date_m(String b_End_Date_m) {
		B_End_Date_m = b_End_Date_m;
	}
	public String getB_Unit_Net_m() {
		return B_Unit_Net_m;
	}
	public void setB_Unit_Net_m(String b_Unit_Net_m) {
		B_Unit_Net_m = b_Unit_Net_m;
	}
	public String getB_End_Date_q() {
		return B_End_Date_q;
	}
	public void setB_End_Date_q(String b_End_Date_q) {
		B_End_Date_q = b_End_Date_q;
	}
	public String getB_Unit_Net_q() {
		return B_Unit_Net_q;
	}
	public void setB_Unit_Net_q(String b_Unit_Net_q) {
		B_Unit_Net_q = b_Unit_Net_q;
	}
	public String getB_End_Date_1y() {
		return B_End_Date_1y;
	}
	public void setB_End_Date_1y(String b_End_Date_1y) {
		B_End_Date_1y = b_End_Date_1y;
	}
	public String getB_Unit_Net_1y() {
		return B_Unit_Net_1y;
	}
	public void setB_Unit_Net_1y(String b_Unit_Net_1y) {
		B_Unit_Net_1y = b_Unit_Net_1y;
	}
	public String getB_End_Date_y() {
		return B_End_Date_y;
	}
	public void setB_End_Date_y(String b_End_Date_y) {
		B_End_Date_y = b_End_Date_y;
	}
	public String getB_Unit_Net_y() {
		return B_Unit_Net_y;
	}
	public void setB_Unit_Net_y(String b_Unit_Net_y) {
		B_Unit_Net_y = b_Unit_Net_y;
	}
	/**
	 * The S_ accessors begin here and mirror the B_ ones above.
	 */
	public String getS_End_Date_m() {
		return S_End_Date_m;
	}
	public void setS_End_Date_m(String s_End_Date_m) {
		S_End_Date_m = s_End_Date_m;
	}
	public String getS_Unit_Net_m() {
		return S_Unit_Net_m;
	}
	public void setS_Unit_Net_m(String s_Unit_Net_m) {
		S_Unit_Net_m = s_Unit_Net_m;
	}
	public String getS_End_Date_q() {
		return S_End_Date_q;
	}
	public void setS_End_Date_q(String s_End_Date_q) {
		S_End_Date_q = s_End_Date_q;
	}
	public String getS_Unit_Net_q() {
		return S_Unit_Net_q;
	}
	public void setS_Unit_Net_q(String s_Unit_Net_q) {
		S_Unit_Net_q = s_Unit_Net_q;
	}
	public String getS_End_Date_1y() {
		return S_End_Date_1y;
	}
	public void setS_End_Date_1y(String s_End_Date_1y) {
		S_End_Date_1y = s_End_Date_1y;
	}
	public String getS_Unit_Net_1y() {
		return S_Unit_Net_1y;
	}
	public void setS_Unit_Net_1y(String s_Unit_Net_1y) {
		S_Unit_Net_1y = s_Unit_Net_1y;
	}
	public String getS_End_Date_y() {
		return S_End_Date_y;
	}
	public void setS_End_Date_y(String s_End_Date_y) {
		S_End_Date_y = s_End_Date_y;
	}
	public String getS_Unit_Net_y() {
		return S_Unit_Net_y;
	}
	public void setS_Unit_Net_y(String s_Unit_Net_y) {
		// Values stay strings, so callers parse them before any numeric comparison or date
		// arithmetic.
		S_Unit_Net_y = s_Unit_Net_y;
	}

	
}
